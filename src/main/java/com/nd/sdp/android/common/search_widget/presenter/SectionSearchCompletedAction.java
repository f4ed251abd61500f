package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Ends a section search: tells the host which sources found something, shows the empty view when
 * none did, and after a local search offers the net providers in a header section titled with the
 * keyword.
 */
class SectionSearchCompletedAction implements Action0 {
    final SearchSectionPresenter presenter;
    final String keyword;

    SectionSearchCompletedAction(SearchSectionPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void call() {
        presenter.searchView.hideProgress();
        List<String> result = presenter.searchView.getSectionAdapter().getTags();
        if (result.isEmpty()) {
            presenter.searchView.showEmptyView();
        }
        presenter.showSearchResult(result);
        if (SearchMode.NET != presenter.currentMode) {
            List<String> sources = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            for (Object o : presenter.netProviders) {
                ISearchProvider provider = (ISearchProvider) o;
                sources.add(provider.getSearchSourceCode());
                names.add(String.valueOf(ProviderUtils.getProviderName(presenter.searchView.getContext(), provider)));
            }
            presenter.addSection(sources, names, keyword);
        }
    }
}
