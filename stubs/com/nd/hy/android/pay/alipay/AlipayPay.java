/*
 * Plain stand-in for the maker's Alipay wrapper (com.nd.hy.android.pay) over the Alipay SDK, a
 * billing service that is not rebuilt: no payment is ever made. Every pay() answers unpaid
 * (result status "6001", the user left the payment) to the listener.
 */
package com.nd.hy.android.pay.alipay;

import android.app.Activity;

public class AlipayPay {

    private final PayListener listener;

    public AlipayPay(Activity activity, PayListener listener) {
        this.listener = listener;
    }

    public void pay(String outTradeNo, String subject, String body, String price) {
        listener.onPayFail(outTradeNo, "6001", "unpaid");
    }
}
