/*
 * Runs one search on a SearchSource when subscribed, emits the result list and completes. Paged
 * sources get the caller's limit and add their result count to the owner's counter. Non-paged
 * sources are asked for all results and are not counted.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.source.SearchSource;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class SearchOnSubscribe implements Observable.OnSubscribe<List<? extends SearchItem>> {
    final PageSearchFunc parent;
    final SearchSource source;

    SearchOnSubscribe(PageSearchFunc parent,
                              SearchSource source) {
        this.parent = parent;
        this.source = source;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Subscriber<? super List<? extends SearchItem>> subscriber) {
        try {
            boolean pageSearch = source.isPageSearch();
            List<? extends SearchItem> result = source.search(
                    parent.keyword,
                    parent.offset,
                    pageSearch ? parent.limit : Integer.MAX_VALUE);
            if (pageSearch) {
                // The counter lives on the shared owner, so every paged source feeding the same
                // SearchCounter adds to one total: two sources returning 20 and 5 give 25. A null
                // result throws here and is caught below.
                parent.owner.value += result.size();
            }
            subscriber.onNext(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached on both the success and the failure path, so the stream always terminates.
        subscriber.onCompleted();
    }
}
