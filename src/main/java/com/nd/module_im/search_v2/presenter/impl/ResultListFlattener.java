/*
 * Turns one source's list into a stream of its items in list order; an empty list completes
 * without items.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * One source's result list, item by item.
 */
class ResultListFlattener implements Func1<List<? extends SearchItem>, Observable<SearchItem>> {
    final SearchPresenterImpl presenter;

    ResultListFlattener(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<SearchItem> call(List<? extends SearchItem> items) {
        // The type witness widens a list of any SearchItem subtype to Observable<SearchItem>.
        return Observable.<SearchItem>from(items);
    }
}
