/*
 * A failed search hides the loading state, then passes the error to the view's error display.
 */
package com.nd.module_im.search_v2.presenter.impl;

import rx.functions.Action1;

class SearchErrorAction implements Action1<Throwable> {
    final SearchPresenterImpl presenter;

    SearchErrorAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable e) {
        presenter.view.hideLoading();
        presenter.view.showError(e);
    }
}
