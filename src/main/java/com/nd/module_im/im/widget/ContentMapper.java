/*
 * Turns each non-empty latest-message map into a ContentAction that keeps this mapper as its
 * parent, so the action reaches the views through parent.holder; no view is written here.
 */
package com.nd.module_im.im.widget;

import android.support.v4.util.ArrayMap;

import rx.functions.Action0;
import rx.functions.Func1;

class ContentMapper implements Func1 {
    final ConversationViewHolder holder;

    ContentMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object map) {
        return toContentAction((ArrayMap<String, Object>) map);
    }

    public Action0 toContentAction(ArrayMap<String, Object> map) {
        return new ContentAction(this, map);
    }
}
