/*
 * A failed page load turns off the view's loading-more state and then passes the error to the
 * view's error display.
 */
package com.nd.module_im.search_v2.presenter.impl;

import rx.functions.Action1;

class LoadMoreErrorAction implements Action1<Throwable> {
    final SearchPresenterImpl presenter;

    LoadMoreErrorAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable e) {
        presenter.view.setLoadingMore(false);
        presenter.view.showError(e);
    }
}
