/*
 * An Rx map step that casts an untyped value to a list of search items for a SearchCounter owner.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.functions.Func1;

class ObjectToListFunc implements Func1<Object, List<? extends SearchItem>> {
    final BaseSearchProvider.SearchCounter owner;

    ObjectToListFunc(BaseSearchProvider.SearchCounter owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<? extends SearchItem> call(Object o) {
        // The cast is unchecked. A value that is not a list throws ClassCastException here, while
        // a list with the wrong element type passes and fails only when its elements are read.
        return (List<? extends SearchItem>) o;
    }
}
