/*
 * Flat-map step that runs one provider's search with a fixed condition and adds reporting: a start
 * report when the search is subscribed and an end report when it completes.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import rx.Observable;
import rx.functions.Func1;

class ProviderSearchFunc implements Func1 {

    final SearchMorePresenter presenter;

    final ISearchCondition condition;

    ProviderSearchFunc(SearchMorePresenter presenter, ISearchCondition condition) {
        this.presenter = presenter;
        this.condition = condition;
    }

    @Override
    public Object call(Object o) {
        return search((ISearchProvider) o);
    }

    public Observable search(ISearchProvider provider) {
        // doOnCompleted fires only on normal completion, so a search that errors gets a start
        // report but no end report.
        return provider.getSearchObservable(condition)
                .doOnSubscribe(new SearchSourceReportAction(this, provider))
                .doOnCompleted(new SearchReportAction(this, provider));
    }
}
