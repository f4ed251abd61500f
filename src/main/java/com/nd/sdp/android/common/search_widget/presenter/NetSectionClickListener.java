/*
 * Switches the presenter to network search when a section header is tapped.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.view.View;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.section.HeaderSection;

import java.util.List;

/**
 * Tapping the net-search section searches the current keyword on the network.
 */
class NetSectionClickListener implements HeaderSection.OnSectionClickListener {
    final BaseSearchPresenter presenter;
    final List<String> sections;

    NetSectionClickListener(BaseSearchPresenter presenter, List<String> sections) {
        this.presenter = presenter;
        this.sections = sections;
    }

    @Override
    public void onSectionClick(View view, int position) {
        // The mode is set first, then any running search is cancelled and the view reset, so the
        // net search starts from a cleared view with the presenter's current keyword.
        presenter.currentMode = SearchMode.NET;
        presenter.cancelSearch();
        presenter.resetView();
        presenter.doSearch(SearchMode.NET, presenter.keyword);
    }
}
