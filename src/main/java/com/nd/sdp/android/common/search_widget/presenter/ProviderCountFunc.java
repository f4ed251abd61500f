package com.nd.sdp.android.common.search_widget.presenter;

import rx.Observable;
import rx.functions.Func1;

/**
 * With local providers, what the user types is searched as it changes; with net providers only,
 * typing alone starts no search.
 */
class ProviderCountFunc implements Func1 {
    final SearchSectionPresenter presenter;

    ProviderCountFunc(SearchSectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        return ((Integer) o) > 0 ? presenter.searchView.observeInput() : Observable.empty();
    }
}
