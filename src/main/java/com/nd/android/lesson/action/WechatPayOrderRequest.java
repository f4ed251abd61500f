/*
 * Gets the WeChat pay order for an order id through CourseApi.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.WechatPayOrder;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 待支付订单的微信预支付单。
 */
public class WechatPayOrderRequest implements Action<WechatPayOrder> {

    private final String orderId;

    public WechatPayOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public WechatPayOrder execute() throws Exception {
        // Blocks for the first answer and returns getDataOrError's result.
        return CourseApi.getWechatPayOrder(orderId).toBlocking().first().getDataOrError();
    }
}
