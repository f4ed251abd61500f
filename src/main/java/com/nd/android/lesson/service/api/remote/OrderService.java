package com.nd.android.lesson.service.api.remote;

import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;
import rx.functions.Func1;

/**
 * Orders of the course server: creates an order and answers it as the server keeps it.
 */
public final class OrderService {

    private OrderService() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> createOrder(OrderInfoRequest request) {
        return CourseApi.createOrder(request).map(new Func1<BaseEntry<?>, T>() {
            @Override
            public T call(BaseEntry<?> entry) {
                return (T) entry.getDataOrError();
            }
        });
    }
}
