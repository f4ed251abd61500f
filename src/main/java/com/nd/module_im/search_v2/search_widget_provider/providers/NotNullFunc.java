/*
 * An Rx predicate, tied to a SearchCounter owner, that passes every non-null value and drops null
 * ones.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

class NotNullFunc implements Func1<Object, Boolean> {
    final BaseSearchProvider.SearchCounter owner;

    NotNullFunc(BaseSearchProvider.SearchCounter owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Boolean call(Object o) {
        // Only null is rejected; an empty list still passes.
        return o != null;
    }
}
