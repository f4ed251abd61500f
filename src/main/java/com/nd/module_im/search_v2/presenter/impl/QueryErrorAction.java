/*
 * Passes an error from the query stream to the view's error display, with no other change to the
 * view.
 */
package com.nd.module_im.search_v2.presenter.impl;

import rx.functions.Action1;

class QueryErrorAction implements Action1<Throwable> {
    final SearchPresenterImpl presenter;

    QueryErrorAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable e) {
        presenter.view.showError(e);
    }
}
