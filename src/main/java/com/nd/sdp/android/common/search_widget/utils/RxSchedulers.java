/*
 * Wraps AndroidSchedulers.mainThread(), which the presenters observe results on before touching
 * views.
 */
package com.nd.sdp.android.common.search_widget.utils;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }
}
