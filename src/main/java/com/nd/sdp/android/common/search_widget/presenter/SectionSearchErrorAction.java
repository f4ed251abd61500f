/*
 * Error handler for a section search: it logs the failure with its keyword and hides the progress,
 * but shows no empty view and reports no result.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;

import rx.functions.Action1;

class SectionSearchErrorAction implements Action1 {
    final SearchSectionPresenter presenter;
    final String keyword;

    SectionSearchErrorAction(SearchSectionPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void call(Object o) {
        // The item is cast to Throwable.
        Log.w("SectionSearchFragmentPr", "search failed, keyword " + keyword, (Throwable) o);
        presenter.searchView.hideProgress();
    }
}
