/*
 * Hands every result of the main search to the view unchanged; the loading state and the empty
 * view are left to the completion and error actions.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;

import rx.functions.Action1;

/**
 * Each result is shown as it arrives.
 */
class SearchNextAction implements Action1<SearchItem> {
    final SearchPresenterImpl presenter;

    SearchNextAction(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(SearchItem item) {
        presenter.view.showResult(item);
    }
}
