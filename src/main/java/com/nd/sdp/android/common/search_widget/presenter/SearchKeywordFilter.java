/*
 * Rx filter predicate that passes an emitted keyword only when it is non-null and non-empty, so
 * later search steps never see a blank one.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.text.TextUtils;

import rx.functions.Func1;

/**
 * Lets only non-empty keywords start a search.
 */
class SearchKeywordFilter implements Func1 {
    final BaseSearchPresenter presenter;

    SearchKeywordFilter(BaseSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        // A non-String item throws ClassCastException here, which ends the stream with an error.
        return !TextUtils.isEmpty((String) o);
    }
}
