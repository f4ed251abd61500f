/*
 * Chooses which observable from the view callback feeds the search: the net one or the local one.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import rx.Observable;
import rx.functions.Func1;

class ProviderSourceFunc implements Func1 {

    final SearchMorePresenter presenter;

    ProviderSourceFunc(SearchMorePresenter parent) {
        presenter = parent;
    }

    @Override
    public Object call(Object o) {
        return selectSource((ISearchProvider) o);
    }

    public Observable selectSource(ISearchProvider provider) {
        // The net observable wins if either the presenter mode or the provider mode is NET. A
        // LOCAL presenter with an ALL provider therefore gets the local one. view.getCallback()
        // must be non-null here.
        if (SearchMode.NET == presenter.mode
            || SearchMode.NET == provider.getSearchMode()) {
            return presenter.view.getCallback().getNetSearchObservable();
        }
        return presenter.view.getCallback().getLocalSearchObservable();
    }
}
