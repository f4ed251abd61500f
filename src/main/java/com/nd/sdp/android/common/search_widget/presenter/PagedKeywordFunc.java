/*
 * Map step that turns a keyword into a PagedSearchCondition carrying the fixed offset and count of
 * one page request.
 */
package com.nd.sdp.android.common.search_widget.presenter;

import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import rx.functions.Func1;

class PagedKeywordFunc implements Func1 {

    final SearchMorePresenter presenter;

    final int offset;

    final int count;

    PagedKeywordFunc(SearchMorePresenter parent, int offset, int count) {
        presenter = parent;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public Object call(Object o) {
        return createCondition((String) o);
    }

    public ISearchCondition createCondition(String keyword) {
        return new PagedSearchCondition(this, keyword);
    }
}
