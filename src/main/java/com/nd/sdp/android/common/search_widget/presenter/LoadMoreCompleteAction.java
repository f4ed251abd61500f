/*
 * Completion hook for a load-more request: it clears the loading indicator and decides whether
 * another page may exist.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;

import java.util.List;

import rx.functions.Action0;

class LoadMoreCompleteAction implements Action0 {

    final SearchMorePresenter presenter;

    final List list;

    final int count;

    LoadMoreCompleteAction(SearchMorePresenter presenter, List list, int count) {
        this.presenter = presenter;
        this.list = list;
        this.count = count;
    }

    @Override
    public void call() {
        presenter.view.setLoadingMore(false);
        // More pages are assumed when the list reached the requested count. With count 20, a list
        // of 20 gives true and a list of 12 gives false.
        presenter.hasMore = list.size() >= count;
        Log.d("SearchMoreFragmentPrese", "load more complete, has more ? " + presenter.hasMore);
    }
}
