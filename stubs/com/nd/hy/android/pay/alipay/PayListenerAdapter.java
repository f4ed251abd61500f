/*
 * Stand-in for the maker's Alipay wrapper library (com.nd.hy.android.pay): a PayListener that
 * does nothing, for overriding only the outcomes wanted.
 */
package com.nd.hy.android.pay.alipay;

public class PayListenerAdapter implements PayListener {

    @Override
    public void onPaySuccess(String tradeNo, String outTradeNo) {
    }

    @Override
    public void onPaying(String tradeNo, String outTradeNo) {
    }

    @Override
    public void onPayFail(String outTradeNo, String resultStatus, String msg) {
    }
}
