/*
 * Plain stand-in for the maker's WeChat Pay wrapper (com.nd.hy.android.pay) over the WeChat SDK,
 * a billing service that is not rebuilt: no payment is ever made. Every pay() answers unpaid, as
 * the WeChat result event WECHAT_PAY_RESULT with false.
 */
package com.nd.hy.android.pay.wechat;

import android.app.Activity;

import com.nd.hy.android.commons.bus.EventBus;

public class WechatPay {

    public WechatPay(Activity activity) {
    }

    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                    String timeStamp, String sign) {
        EventBus.post("WECHAT_PAY_RESULT", false);
    }
}
