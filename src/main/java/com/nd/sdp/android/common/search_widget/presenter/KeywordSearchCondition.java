/*
 * Keyword condition for SearchMorePresenter that always starts at offset 0 and sizes its request
 * from the presenter's current mode.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

class KeywordSearchCondition implements ISearchCondition {

    final KeywordConditionFunc parent;

    final String keyword;

    KeywordSearchCondition(KeywordConditionFunc parent, String keyword) {
        this.parent = parent;
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public SearchMode getSearchMode() {
        // In ALL mode the provider is asked for local data. Any other currentMode yields the mode
        // held by KeywordConditionFunc.
        return SearchMode.ALL == parent.presenter.currentMode ? SearchMode.LOCAL : parent.mode;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getCount() {
        // ALL mode asks for a preview-sized batch, the section count plus 4 (3 gives 7). Other
        // modes ask for a full PAGE_SIZE page.
        return SearchMode.ALL == parent.presenter.currentMode
                ? parent.presenter.getSectionItemCount(parent.presenter.provider) + 4
                : SearchMorePresenter.PAGE_SIZE;
    }

    @Override
    public Bundle getExtraParams() {
        return parent.presenter.getExtraParams();
    }
}
