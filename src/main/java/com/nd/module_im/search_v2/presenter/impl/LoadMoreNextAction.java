/*
 * Shows each item of a loaded page in the view as it arrives; unlike the completion and error
 * actions, it leaves the loading-more state alone.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;

import rx.functions.Action1;

class LoadMoreNextAction implements Action1<SearchItem> {
    final SearchPresenterImpl presenter;

    LoadMoreNextAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(SearchItem item) {
        presenter.view.showResult(item);
    }
}
