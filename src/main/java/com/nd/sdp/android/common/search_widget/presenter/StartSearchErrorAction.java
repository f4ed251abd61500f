/*
 * Error handler for the keyword stream that starts searches; it only logs the Throwable and
 * changes no view state.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;

import rx.functions.Action1;

class StartSearchErrorAction implements Action1 {
    final BaseSearchPresenter presenter;

    StartSearchErrorAction(BaseSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        Log.w("BaseSearchPresenter", "start search failed.", (Throwable) o);
    }
}
