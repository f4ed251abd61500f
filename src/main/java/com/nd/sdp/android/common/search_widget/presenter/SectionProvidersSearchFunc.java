/*
 * flatMap step that hands each emitted condition, with the provider list given at construction, to
 * the presenter's searchProviders and flattens the result.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import java.util.List;

import rx.functions.Func1;

class SectionProvidersSearchFunc implements Func1 {
    final SearchSectionPresenter presenter;
    final List providers;

    SectionProvidersSearchFunc(SearchSectionPresenter presenter, List providers) {
        this.presenter = presenter;
        this.providers = providers;
    }

    @Override
    public Object call(Object o) {
        // A non-ISearchCondition item throws ClassCastException.
        return presenter.searchProviders(providers, (ISearchCondition) o);
    }
}
