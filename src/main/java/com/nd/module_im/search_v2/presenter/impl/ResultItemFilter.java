package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;

import rx.functions.Func1;

/**
 * Lets each result through once per query: the same kind of item with the same id, found by
 * several sources or pages, is shown only the first time.
 */
class ResultItemFilter implements Func1<SearchItem, Boolean> {
    final SearchPresenterImpl presenter;

    ResultItemFilter(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean call(SearchItem item) {
        return presenter.seenKeys.add(item.getClass().getName() + ":" + item.getId());
    }
}
