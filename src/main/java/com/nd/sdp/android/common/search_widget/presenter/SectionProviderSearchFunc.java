/*
 * flatMap step that turns each provider into its search observable for the held condition. It logs
 * through SearchReporter when a subscriber attaches and when the search completes.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.utils.SearchReporter;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Runs one provider's search and reports its start and end.
 */
class SectionProviderSearchFunc implements Func1 {
    final SearchSectionPresenter presenter;
    final ISearchCondition condition;

    SectionProviderSearchFunc(SearchSectionPresenter presenter, ISearchCondition condition) {
        this.presenter = presenter;
        this.condition = condition;
    }

    @Override
    public Object call(Object o) {
        final ISearchProvider provider = (ISearchProvider) o;
        // The reports are attached to the provider's own observable, so nothing is reported before
        // subscription, and a second subscription reports a second start.
        return provider.getSearchObservable(condition)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        SearchReporter.reportStart(provider.getSearchSourceCode());
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        SearchReporter.reportEnd(provider.getSearchSourceCode(), condition.getKeyword());
                    }
                });
    }
}
