package com.nd.sdp.android.common.search_widget.presenter;

import android.text.TextUtils;

import rx.functions.Func1;

/**
 * The keyword given at construction starts a search only with auto search on.
 */
class DefaultKeywordFilter implements Func1 {
    final BaseSearchPresenter presenter;

    DefaultKeywordFilter(BaseSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        return presenter.autoSearch && !TextUtils.isEmpty((String) o);
    }
}
