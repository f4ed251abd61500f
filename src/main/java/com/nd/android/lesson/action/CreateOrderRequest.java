/*
 * Submits the prepared OrderInfoRequest through CourseApi and returns the created order's
 * OrderInfoResponse.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 下单请求。
 */
public class CreateOrderRequest implements Action<OrderInfoResponse> {

    private final OrderInfoRequest request;

    public CreateOrderRequest(OrderInfoRequest request) {
        this.request = request;
    }

    @Override
    public OrderInfoResponse execute() throws Exception {
        // Waits on the calling thread for the first answer and returns what getDataOrError yields.
        return CourseApi.createOrder(request).toBlocking().first().getDataOrError();
    }
}
