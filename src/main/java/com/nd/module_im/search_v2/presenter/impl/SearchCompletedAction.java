/*
 * Ends a search by hiding the loading state, then shows the empty view when no item has been
 * recorded.
 */
package com.nd.module_im.search_v2.presenter.impl;

import rx.functions.Action0;

/**
 * A search that found nothing shows the empty view.
 */
class SearchCompletedAction implements Action0 {
    final SearchPresenterImpl presenter;

    SearchCompletedAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call() {
        presenter.view.hideLoading();
        // seenKeys gains a key for every item ResultItemFilter lets through.
        if (presenter.seenKeys.isEmpty()) {
            presenter.view.showEmpty(true);
        }
    }
}
