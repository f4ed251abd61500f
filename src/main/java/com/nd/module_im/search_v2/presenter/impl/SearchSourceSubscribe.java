package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.provider.SearchProvider;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SearchSourceSubscribe implements Observable.OnSubscribe {
    final SearchSourceMapper mapper;
    final SearchProvider provider;

    SearchSourceSubscribe(SearchSourceMapper mapper, SearchProvider provider) {
        this.mapper = mapper;
        this.provider = provider;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void emit(Subscriber<? super List<? extends SearchItem>> subscribe) {

        try {
            final boolean isLocal = provider.isLocal();
            // Local providers page 20 at a time from skipCount. The others return everything.
            List<? extends SearchItem> sourceResults = provider.search(mapper.query, mapper.skipCount, isLocal ? 20 : Integer.MAX_VALUE);
            if (isLocal && !subscribe.isUnsubscribed()) {
                // Only local results advance the paging offset, e.g. after two full local pages
                // loadedCount is 40, so the next page skips 40. A search that a newer query has
                // cancelled leaves the offset alone.
                mapper.presenter.loadedCount += sourceResults.size();
            }
            subscribe.onNext(sourceResults);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        subscribe.onCompleted();
    }

    @Override
    public void call(Object o) {
        emit(( Subscriber<? super List<? extends SearchItem>>) o);
    }
}
