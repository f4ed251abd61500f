/*
 * Returns a sorted copy of a page of search items, leaving the order of the input list untouched.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Puts a page of contacts in the items' own order.
 */
class SearchResultMapper implements Func1<List<SearchItem>, List<SearchItem>> {
    final ContactSearchProvider provider;
    final ISearchCondition condition;

    SearchResultMapper(ContactSearchProvider provider, ISearchCondition condition) {
        this.provider = provider;
        this.condition = condition;
    }

    @Override
    public List<SearchItem> call(List<SearchItem> items) {
        List<SearchItem> sorted = new ArrayList<SearchItem>(items);
        // Uses the items' compareTo. For BaseSearchItem, ids compare as text, so id 12 sorts
        // before id 9, and equal ids keep their input order.
        Collections.sort(sorted);
        return sorted;
    }
}
