package com.nd.module_im.search_v2.presenter.impl;

import android.text.TextUtils;

import rx.functions.Action1;

/**
 * A settled query is searched; an empty one shows the empty view.
 */
class QueryAction implements Action1<String> {
    final SearchPresenterImpl presenter;

    QueryAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(String query) {
        if (TextUtils.isEmpty(query)) {
            presenter.view.showEmpty(true);
        } else {
            presenter.runSearch(query);
        }
    }
}
