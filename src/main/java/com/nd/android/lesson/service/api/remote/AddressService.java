/*
 * Turns the address envelope from CourseApi.getAddresses into its data; whatever getDataOrError
 * throws ends the stream with an error instead.
 */
package com.nd.android.lesson.service.api.remote;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;
import rx.functions.Func1;

/**
 * The user's shipping addresses on the course server.
 */
public final class AddressService {

    private AddressService() {
    }

    /**
     * Returns a new cold Observable on each call, not a shared instance; the GET runs once per
     * subscription.
     */
    public static Observable<AddressWrapper> getInstance() {
        return CourseApi.getAddresses().map(new Func1<BaseEntry<AddressWrapper>, AddressWrapper>() {
            @Override
            public AddressWrapper call(BaseEntry<AddressWrapper> entry) {
                return entry.getDataOrError();
            }
        });
    }
}
