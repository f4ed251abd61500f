/*
 * Stand-in for the maker's IM common library (com.nd.sdp.im.common.utils.rx): work on the io scheduler,
 * results on the Android main thread.
 */
package com.nd.sdp.im.common.utils.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RxJavaUtils {
    private RxJavaUtils() {
    }

    public static <T> Observable.Transformer<T, T> applyDefaultSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
