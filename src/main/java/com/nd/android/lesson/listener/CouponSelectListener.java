package com.nd.android.lesson.listener;

/**
 * Asked to open the coupon page from the coupon row of the pay list.
 */
public interface CouponSelectListener {

    void openCouponPage();
}
