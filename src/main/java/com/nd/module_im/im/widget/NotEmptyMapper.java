/*
 * Filter predicate for latest-message maps: true only for a non-empty map, so empty maps never
 * reach ContentMapper and never change the row.
 */
package com.nd.module_im.im.widget;

import android.support.v4.util.ArrayMap;

import rx.functions.Func1;

class NotEmptyMapper implements Func1 {
    final ConversationViewHolder holder;

    NotEmptyMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object map) {
        return hasContent((ArrayMap<String, Object>) map);
    }

    public Boolean hasContent(ArrayMap<String, Object> map) {
        return !map.isEmpty();
    }
}
