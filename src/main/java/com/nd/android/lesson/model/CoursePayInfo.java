/*
 * Gathers what a purchase flow needs for one course: its ids and title, the price strategy, the
 * chapters on sale, the chapters already bought, the package and bank flags, and the chapter being
 * bought. getTotalChapterPrice sums the sale list and skips entries marked as the whole course by
 * Chapter.isAll.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购买一门课程所需的信息：价格策略、可买章节（首项可以是“整门课程”）、已买章节、当前要买的章节。
 */
public class CoursePayInfo implements Serializable {

    private long courseId;
    private int type;
    private String courseTitle;
    private String courseUrl;
    private PriceStrategy priceStrategy;
    private List<Chapter> chapters;
    private List<Long> buyChapterIds;
    private boolean hasPackage;
    /**
     * This class has no setter for it, only a getter.
     */
    private int currentBuyId;
    private int productType;
    /** Paying opens the course's question bank (the practice home's paid-bank mask). */
    private boolean openBank;

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setOpenBank(boolean openBank) {
        this.openBank = openBank;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public List<Long> getBuyChapterIds() {
        return buyChapterIds;
    }

    public void setBuyChapterIds(List<Long> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public int getCurrentBuyId() {
        return currentBuyId;
    }

    /** The sum of the prices of the chapters on sale, the "whole course" entry left out. */
    public int getTotalChapterPrice() {
        // The int sum is in fen. Example: entries [whole course 1000 (isAll), A 300, B 500] give
        // 800, not 1800, and a null list gives 0. Chapter.isAll is transient, so after Java
        // serialization every entry counts, including a whole-course one.
        int total = 0;
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                if (!chapter.isAll()) {
                    total += chapter.getPrice();
                }
            }
        }
        return total;
    }
}
