package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * A coupon of the user: its id and price (fen).
 */
public class Coupon implements Serializable {

    private int userCouponId;
    private int price;

    public int getUserCouponId() {
        return userCouponId;
    }

    public int getPrice() {
        return price;
    }
}
