/*
 * Adapts a shared ISearchCondition to one provider. Keyword, mode and offset pass through
 * unchanged, while the count and the extras come from the section presenter, so every provider in
 * a fan-out gets its own page size.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

class ConditionWrapper implements ISearchCondition {

    final SearchSectionPresenter presenter;

    final ISearchCondition condition;

    final ISearchProvider provider;

    ConditionWrapper(SearchSectionPresenter presenter, ISearchCondition condition, ISearchProvider provider) {
        this.presenter = presenter;
        this.condition = condition;
        this.provider = provider;
    }

    @Override
    public String getKeyword() {
        return condition.getKeyword();
    }

    @Override
    public SearchMode getSearchMode() {
        return condition.getSearchMode();
    }

    @Override
    public int getOffset() {
        return condition.getOffset();
    }

    @Override
    public int getCount() {
        // Asks for 4 more items than the section shows. With a section count of 3 it asks for 7,
        // so onProviderResult can see that more than 3 exist and set hasMore.
        return presenter.getSectionItemCount(provider) + 4;
    }

    @Override
    public Bundle getExtraParams() {
        return presenter.getExtraParams();
    }
}
