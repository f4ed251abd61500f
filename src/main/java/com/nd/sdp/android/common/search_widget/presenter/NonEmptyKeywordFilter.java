/*
 * Rx filter predicate that passes only keywords that are neither null nor empty; it does not use
 * the presenter state it is given.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.text.TextUtils;

import rx.functions.Func1;

class NonEmptyKeywordFilter implements Func1 {

    final SearchMorePresenter presenter;

    NonEmptyKeywordFilter(SearchMorePresenter parent) {
        presenter = parent;
    }

    @Override
    public Object call(Object o) {
        return isNotEmpty((String) o);
    }

    public Boolean isNotEmpty(String keyword) {
        return !TextUtils.isEmpty(keyword);
    }
}
