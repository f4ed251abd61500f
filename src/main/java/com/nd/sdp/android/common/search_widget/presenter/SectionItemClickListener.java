package com.nd.sdp.android.common.search_widget.presenter;

import android.view.View;

import com.nd.sdp.android.common.search_widget.section.ProviderSection;

/**
 * A section's "more" row asks the host to show all results of that source.
 */
class SectionItemClickListener implements ProviderSection.OnItemClickListener {
    final SearchSectionPresenter presenter;

    SectionItemClickListener(SearchSectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View itemView, String id) {
        if (presenter.searchView.getCallback() != null) {
            presenter.searchView.getCallback().showMore(id, presenter.currentMode);
        }
    }
}
