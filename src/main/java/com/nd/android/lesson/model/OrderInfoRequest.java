package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下单请求：课程（resId、resType），所买章节（空表示整门课程），金额（分）。
 */
public class OrderInfoRequest implements Serializable {

    private long resId;
    private int resType;
    private List<Long> resSubIds;
    private int amount;

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setResSubIds(List<Long> resSubIds) {
        this.resSubIds = resSubIds;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
