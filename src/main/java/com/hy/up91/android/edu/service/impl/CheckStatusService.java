/*
 * Asks the server API for a status flag and turns the response envelope into an Observable of its
 * Boolean payload.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.protocol.StatusService;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

public class CheckStatusService extends ServiceBase implements StatusService {

    public CheckStatusService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Boolean> checkStatus() {
        return getApi().getStatus()
                .flatMap(new Func1<BaseEntry<Boolean>, Observable<Boolean>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<Boolean> call(BaseEntry<Boolean> entry) {
                        // Emits the unwrapped payload as a single item; an exception thrown while
                        // unwrapping reaches subscribers as onError.
                        return Observable.just(entry.getDataOrError());
                    }
                });
    }
}
