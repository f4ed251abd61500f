/*
 * doOnCompleted hook that reports the end of a provider search, using the provider's source code
 * and the keyword of the condition held by ProviderSearchFunc.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.utils.SearchReporter;

import rx.functions.Action0;

class SearchReportAction implements Action0 {

    final ProviderSearchFunc parent;

    final ISearchProvider provider;

    SearchReportAction(ProviderSearchFunc parent, ISearchProvider provider) {
        this.parent = parent;
        this.provider = provider;
    }

    @Override
    public void call() {
        SearchReporter.reportEnd(provider.getSearchSourceCode(), parent.condition.getKeyword());
    }
}
