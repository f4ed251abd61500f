/*
 * Completion hook for a SearchMorePresenter search. It hides progress, in ALL mode adds one header
 * section for the presenter's provider, and finally tells the view the search finished for this
 * keyword.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.util.Log;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

class SearchCompletedAction implements Action0 {

    final SearchMorePresenter presenter;

    final String keyword;

    SearchCompletedAction(SearchMorePresenter parent, String keyword) {
        presenter = parent;
        this.keyword = keyword;
    }

    @Override
    public void call() {
        Log.d("SearchMoreFragmentPrese", "do search completed.");
        presenter.view.hideProgress();
        presenter.joinSourceCodes(presenter.provider);

        // Both lists hold exactly one entry, so addSection skips the header only when the keyword
        // is empty.
        if (SearchMode.ALL == presenter.currentMode) {
            List<String> searchTitles = new ArrayList<String>();
            List<String> searchSources = new ArrayList<String>();

            String networkTitle = (String) ProviderUtils.getProviderName(presenter.view.getContext(), presenter.provider);
            String networkSource = presenter.provider.getSearchSourceCode();
            searchTitles.add(networkTitle);
            searchSources.add(networkSource);

            // Source codes go first and names second, matching addSection's parameters; the
            // keyword becomes the section title.
            presenter.addSection(searchSources, searchTitles, keyword);
        }

        presenter.view.onSearchCompleted(keyword);
    }
}
