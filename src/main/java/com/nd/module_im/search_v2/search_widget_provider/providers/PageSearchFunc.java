/*
 * An Rx function that turns a SearchSource into an observable search over that source. It carries
 * the keyword, offset and limit fixed at construction plus the SearchCounter owner. The search
 * itself runs in SearchOnSubscribe, only when the returned observable is subscribed.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.source.SearchSource;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class PageSearchFunc implements Func1<SearchSource, Observable<List<? extends SearchItem>>> {
    final BaseSearchProvider.SearchCounter owner;
    final String keyword;
    final int offset;
    final int limit;

    PageSearchFunc(BaseSearchProvider.SearchCounter owner, String keyword, int offset, int limit) {
        this.owner = owner;
        this.keyword = keyword;
        this.offset = offset;
        this.limit = limit;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<List<? extends SearchItem>> call(SearchSource source) {
        // Each call builds a new SearchOnSubscribe for the given source that shares this
        // function's parameters and owner.
        return Observable.create(new SearchOnSubscribe(this, source));
    }
}
