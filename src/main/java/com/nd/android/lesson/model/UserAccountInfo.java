package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * The user's balance (fen) and the best coupon for a course: its price (fen) and id.
 */
public class UserAccountInfo implements Serializable {

    private int balance;
    private int couponPrice;
    private int userCouponId;

    public int getBalance() {
        return balance;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public int getUserCouponId() {
        return userCouponId;
    }
}
