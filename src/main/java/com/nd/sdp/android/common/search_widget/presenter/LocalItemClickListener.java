/*
 * Forwards a clicked item's id to the view callback's showMore, always with LOCAL mode whatever
 * the item's provider mode. Nothing happens when the view has no callback.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.view.View;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;

class LocalItemClickListener implements ProviderSection.OnItemClickListener {

    final SearchMorePresenter presenter;

    LocalItemClickListener(SearchMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View itemView, String id) {
        if (presenter.view.getCallback() != null) {
            presenter.view.getCallback().showMore(id, SearchMode.LOCAL);
        }
    }
}
