/*
 * Stand-in for the maker's Alipay wrapper library (com.nd.hy.android.pay), which is not in this
 * project: the outcomes of an Alipay payment.
 */
package com.nd.hy.android.pay.alipay;

public interface PayListener {

    void onPaySuccess(String tradeNo, String outTradeNo);

    void onPaying(String tradeNo, String outTradeNo);

    void onPayFail(String outTradeNo, String resultStatus, String msg);
}
