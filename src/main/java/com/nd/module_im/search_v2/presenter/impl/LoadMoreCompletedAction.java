/*
 * Ends a page load by clearing the view's loading-more state, then logs the items the page added
 * as presenter.loadedCount minus skipCount.
 */
package com.nd.module_im.search_v2.presenter.impl;

import android.util.Log;

import rx.functions.Action0;

/**
 * Ends the loading of one page, begun at skipCount.
 */
class LoadMoreCompletedAction implements Action0 {
    final SearchPresenterImpl presenter;
    final int skipCount;

    LoadMoreCompletedAction(SearchPresenterImpl presenter, int skipCount) {
        this.presenter = presenter;
        this.skipCount = skipCount;
    }

    @Override
    public void call() {
        presenter.view.setLoadingMore(false);
        // For example, skipCount 20 and loadedCount 35 log "page from 20 loaded 15".
        Log.d("SearchPresenterImpl", "page from " + skipCount + " loaded " + (presenter.loadedCount - skipCount));
    }
}
