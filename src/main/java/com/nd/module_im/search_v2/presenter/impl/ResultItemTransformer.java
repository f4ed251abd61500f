package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;

import rx.Observable;
import rx.functions.Func1;

/**
 * Hands each kept result on to the view as it is.
 */
class ResultItemTransformer implements Func1<SearchItem, Observable<SearchItem>> {
    final SearchPresenterImpl presenter;

    ResultItemTransformer(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<SearchItem> call(SearchItem item) {
        return Observable.just(item);
    }
}
