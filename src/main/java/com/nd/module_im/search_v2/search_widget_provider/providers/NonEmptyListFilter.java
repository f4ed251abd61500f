/*
 * An Rx filter predicate that lets a search-item list through only when it is non-null and holds
 * at least one element.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.functions.Func1;

class NonEmptyListFilter implements Func1<List<? extends SearchItem>, Boolean> {
    final BaseSearchProvider.SearchCounter owner;

    NonEmptyListFilter(BaseSearchProvider.SearchCounter owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Boolean call(List<? extends SearchItem> searchItems) {
        // Null and empty lists are both rejected: [] gives false and [a] gives true.
        return searchItems != null && !searchItems.isEmpty();
    }
}
