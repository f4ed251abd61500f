/*
 * Map step that wraps each keyword string in a KeywordSearchCondition. That condition reads this
 * function's mode and the presenter's currentMode each time it is queried, not when it is created.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import rx.functions.Func1;

class KeywordConditionFunc implements Func1 {

    final SearchMorePresenter presenter;

    /**
     * The mode handed to providers whenever the presenter's currentMode is not ALL.
     */
    final SearchMode mode;

    KeywordConditionFunc(SearchMorePresenter presenter, SearchMode mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public Object call(Object o) {
        return createCondition((String) o);
    }

    public ISearchCondition createCondition(String keyword) {
        return new KeywordSearchCondition(this, keyword);
    }
}
