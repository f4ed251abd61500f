/*
 * onNext consumer for doSearch: it unpacks each (provider, list) Pair and hands it to
 * onProviderResult. Because the casts are raw, first must be an ISearchProvider and second a List.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Pair;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import java.util.List;

import rx.functions.Action1;

class SectionResultAction implements Action1 {

    final SearchSectionPresenter presenter;

    SectionResultAction(SearchSectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        onSectionResult((Pair) o);
    }

    public void onSectionResult(Pair pair) {
        ISearchProvider provider = (ISearchProvider) pair.first;
        List data = (List) pair.second;
        presenter.onProviderResult(provider, data);
    }
}
