/*
 * Flat-map step identical in behaviour to ConditionSearchFunc: the raw Func1 casts to
 * ISearchCondition and searches whatever presenter.provider holds when it is called.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a condition into the presenter's search over its provider.
 */
class LocalConditionSearchFunc implements Func1 {

    final SearchMorePresenter presenter;

    LocalConditionSearchFunc(SearchMorePresenter parent) {
        presenter = parent;
    }

    @Override
    public Object call(Object o) {
        return search((ISearchCondition) o);
    }

    public Observable search(ISearchCondition condition) {
        return presenter.searchProviders(presenter.provider, condition);
    }
}
