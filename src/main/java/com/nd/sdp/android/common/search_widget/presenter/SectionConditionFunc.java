/*
 * Rx map step for the section screen: wraps each keyword in a condition that fixes the mode,
 * offset and count and asks the presenter for the extra params.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import android.os.Bundle;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import rx.functions.Func1;

/**
 * Turns the keyword into a first-page condition in the given mode; each provider's count is set
 * later by ConditionWrapper.
 */
class SectionConditionFunc implements Func1 {
    final SearchSectionPresenter presenter;
    final SearchMode mode;

    SectionConditionFunc(SearchSectionPresenter presenter, SearchMode mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public Object call(Object o) {
        // Captured as final so the anonymous condition returns this emission's keyword.
        final String keyword = (String) o;
        return new ISearchCondition() {
            @Override
            public String getKeyword() {
                return keyword;
            }

            @Override
            public SearchMode getSearchMode() {
                return mode;
            }

            @Override
            public int getOffset() {
                // Every condition made here asks for the first page: offset 0, 20 items.
                return 0;
            }

            @Override
            public int getCount() {
                return 20;
            }

            @Override
            public Bundle getExtraParams() {
                // Read on each call, so the provider gets the presenter's extras as they are when
                // it asks, not as they were when the condition was made.
                return presenter.getExtraParams();
            }
        };
    }
}
