package com.nd.sdp.android.common.search_widget.presenter;

import rx.functions.Action1;

/**
 * Replaces the running search: the list is cleared and the keyword searched in the current mode.
 */
class StartSearchAction implements Action1 {
    final BaseSearchPresenter presenter;

    StartSearchAction(BaseSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        String keyword = (String) o;
        presenter.keyword = keyword;
        presenter.cancelSearch();
        presenter.resetView();
        presenter.doSearch(presenter.currentMode, keyword);
    }
}
