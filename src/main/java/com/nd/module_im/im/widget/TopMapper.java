/*
 * Wraps each up-time value in a TopRippleAction that chooses the row background when it later
 * runs; the mapping itself touches no views.
 */
package com.nd.module_im.im.widget;

import rx.functions.Action0;
import rx.functions.Func1;

class TopMapper implements Func1 {
    final ConversationViewHolder holder;

    TopMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object top) {
        return toTopAction((Long) top);
    }

    public Action0 toTopAction(Long top) {
        return new TopRippleAction(this, top);
    }
}
