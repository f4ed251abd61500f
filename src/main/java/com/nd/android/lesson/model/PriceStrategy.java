/*
 * Serializable set of plain price fields for a course, every amount an int in fen. Each setter
 * stores its value unchanged, and no method checks ranges or ties fields together, so a minPrice
 * above maxPrice or a saleType outside the listed values is kept as given.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 价格策略（单位：分）。saleType 1：只卖整门课，2：只按章卖，3：分享开通，其他：两者都可。
 */
public class PriceStrategy implements Serializable {

    private int saleType;
    private int minPrice;
    private int maxPrice;
    private int originalPrice;
    /**
     * Held beside originalPrice without being derived from it; nothing here computes a discount.
     */
    private int salePrice;
    /**
     * Kept as the text the server sends; no date parsing happens here.
     */
    private String saleEndDate;
    private String shareConfig;
    private boolean hasPackage;

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public void setSaleEndDate(String saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public String getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(String shareConfig) {
        this.shareConfig = shareConfig;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

}
