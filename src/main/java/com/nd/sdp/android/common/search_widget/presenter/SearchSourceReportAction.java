/*
 * doOnSubscribe hook that reports the start of a provider search with the provider's source code,
 * before any result arrives.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.utils.SearchReporter;

import rx.functions.Action0;

class SearchSourceReportAction implements Action0 {

    final ProviderSearchFunc parent;

    final ISearchProvider provider;

    SearchSourceReportAction(ProviderSearchFunc parent, ISearchProvider provider) {
        this.parent = parent;
        this.provider = provider;
    }

    @Override
    public void call() {
        SearchReporter.reportStart(provider.getSearchSourceCode());
    }
}
