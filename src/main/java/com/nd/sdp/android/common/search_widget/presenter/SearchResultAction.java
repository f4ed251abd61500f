package com.nd.sdp.android.common.search_widget.presenter;

import java.util.List;

import rx.functions.Action1;

class SearchResultAction implements Action1 {

    final SearchMorePresenter presenter;

    SearchResultAction(SearchMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        onResult((List) o);
    }

    /**
     * Every result list is added as data for the presenter's provider.
     */
    public void onResult(List data) {
        presenter.addListData(data, presenter.provider);
    }
}
