/*
 * map step that tags each result list with the provider that produced it, as an android Pair of
 * provider and list, so its section can be found.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Pair;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import java.util.List;

import rx.functions.Func1;

class SectionResultPairFunc implements Func1 {
    final SearchSectionPresenter presenter;
    final ISearchProvider provider;

    SectionResultPairFunc(SearchSectionPresenter presenter, ISearchProvider provider) {
        this.presenter = presenter;
        this.provider = provider;
    }

    @Override
    public Object call(Object o) {
        // The item is cast to a raw List; its elements are not checked.
        return Pair.create(provider, (List) o);
    }
}
