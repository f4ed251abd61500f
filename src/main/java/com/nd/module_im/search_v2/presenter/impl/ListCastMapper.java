/*
 * Map step that retypes the registry's local search result as a list of search items, so it can be
 * concatenated with the per-provider lists in SearchPresenterImpl.
 */
package com.nd.module_im.search_v2.presenter.impl;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.functions.Func1;

class ListCastMapper implements Func1 {
    final SearchPresenterImpl presenter;

    ListCastMapper(SearchPresenterImpl presenter) {
        this.presenter = presenter;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<? extends SearchItem> toList(Object o1) {
        // Only the List type is checked at runtime; element types are not.
        return (List<? extends SearchItem>) (o1);
    }

    @Override
    public Object call(Object o) {
        return toList(o);
    }
}
