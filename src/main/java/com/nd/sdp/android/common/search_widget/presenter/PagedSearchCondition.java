/*
 * Condition for a single page: offset and count are fixed by PagedKeywordFunc, and the keyword is
 * the one it was built with.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

class PagedSearchCondition implements ISearchCondition {

    final PagedKeywordFunc parent;

    final String keyword;

    PagedSearchCondition(PagedKeywordFunc parent, String keyword) {
        this.parent = parent;
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public SearchMode getSearchMode() {
        // Read from the presenter on each call, so a change to currentMode after creation is seen
        // by the provider.
        return parent.presenter.currentMode;
    }

    @Override
    public int getOffset() {
        return parent.offset;
    }

    @Override
    public int getCount() {
        return parent.count;
    }

    @Override
    public Bundle getExtraParams() {
        return parent.presenter.getExtraParams();
    }
}
