/*
 * RxJava predicate that keeps a character sequence only when TextUtils.isEmpty reports it is
 * neither null nor zero-length, so empty names are dropped from a stream.
 */
package com.nd.module_im.im.viewmodel;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;

class NonEmptyTextFilter implements rx.functions.Func1 {
    final AgentNameProvider source;

    NonEmptyTextFilter(AgentNameProvider source) {
        this.source = source;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Boolean isNonEmpty(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

    @Override
    public Object call(Object input) {
        return isNonEmpty((CharSequence) input);
    }
}
