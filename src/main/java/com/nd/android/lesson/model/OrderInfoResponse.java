/*
 * Result of placing an order: the order id, a status code and three amounts split into money, coin
 * and coupon. All are plain properties with getters and setters, and nothing checks that the
 * amounts add up.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 下单结果。orderStatus 1：已支付（已开通），0：待支付。
 */
public class OrderInfoResponse implements Serializable {

    private String orderId;
    /**
     * The class note names only the codes 1 and 0, and no other value is given a meaning here.
     */
    private int orderStatus;
    private int amount;
    private int amountCoin;
    private int amountCoupon;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmountCoin() {
        return amountCoin;
    }

    public void setAmountCoin(int amountCoin) {
        this.amountCoin = amountCoin;
    }

    public int getAmountCoupon() {
        return amountCoupon;
    }

    public void setAmountCoupon(int amountCoupon) {
        this.amountCoupon = amountCoupon;
    }

}
