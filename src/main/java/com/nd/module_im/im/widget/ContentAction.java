/*
 * Action for a conversation row that writes the map's "time" and "content" values into the
 * holder's time and message views; a missing key yields null text.
 */
package com.nd.module_im.im.widget;

import android.support.v4.util.ArrayMap;

import rx.functions.Action0;

class ContentAction implements Action0 {
    final ContentMapper parent;
    final ArrayMap values;

    ContentAction(ContentMapper parent, ArrayMap map) {
        this.parent = parent;
        this.values = map;
    }

    @Override
    public void call() {
        parent.holder.timeView.setText((CharSequence) values.get("time"));
        parent.holder.messageView.setText((CharSequence) values.get("content"));
    }
}
