package com.nd.sdp.android.common.search_widget.presenter;

import android.text.TextUtils;

import rx.functions.Action1;

/**
 * Each new input becomes the keyword; clearing the input stops the search and clears the list.
 */
class ViewInputAction implements Action1 {
    final BaseSearchPresenter presenter;

    ViewInputAction(BaseSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        String input = (String) o;
        presenter.keyword = input;
        if (TextUtils.isEmpty(input)) {
            presenter.cancelSearch();
            presenter.resetView();
        }
    }
}
