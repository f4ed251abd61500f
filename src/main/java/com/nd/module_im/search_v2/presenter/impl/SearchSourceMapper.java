/*
 * Maps each provider in the presenter's provider stream to a deferred Observable of its result
 * list, carrying the query and page offset that were fixed when the stream was built.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.provider.SearchProvider;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class SearchSourceMapper implements Func1 {
    final SearchPresenterImpl presenter;
    final String query;
    final int skipCount;

    SearchSourceMapper(SearchPresenterImpl presenter,  String query, int skipCount) {
        this.presenter = presenter;
        this.query = query;
        this.skipCount = skipCount;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Observable<List<? extends SearchItem>> toSourceResults(SearchProvider provider) {
        // Nothing is searched until concatMap subscribes, which happens once the previous provider
        // completes.
        return Observable.create(new SearchSourceSubscribe(this, provider));
    }

    @Override
    public Object call(Object o) {
        return toSourceResults((SearchProvider) o);
    }
}
