/*
 * Error hook for a load-more request; it resets the same state as LoadMoreCompleteAction and only
 * logs the outcome, not the throwable.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;

import java.util.List;

import rx.functions.Action1;

class LoadMoreErrorAction implements Action1 {

    final SearchMorePresenter presenter;

    final List list;

    final int count;

    LoadMoreErrorAction(SearchMorePresenter presenter, List list, int count) {
        this.presenter = presenter;
        this.list = list;
        this.count = count;
    }

    @Override
    public void call(Object throwable) {
        onLoadMoreError((Throwable) throwable);
    }

    public void onLoadMoreError(Throwable throwable) {
        presenter.view.setLoadingMore(false);
        // Applies the same size >= count rule as on completion, so hasMore after a failure depends
        // only on the list's size.
        presenter.hasMore = list.size() >= count;
        Log.d("SearchMoreFragmentPrese", "load more exception, has more ? " + presenter.hasMore);
    }
}
