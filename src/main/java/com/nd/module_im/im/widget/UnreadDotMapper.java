/*
 * Maps each Boolean from the holder's undisturb stream to an UnreadDotAction, so the background
 * change waits until that action runs.
 */
package com.nd.module_im.im.widget;

import rx.functions.Action0;
import rx.functions.Func1;

class UnreadDotMapper implements Func1 {
    final ConversationViewHolder holder;

    UnreadDotMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object s) {
        return toDotAction((Boolean) s);
    }

    public Action0 toDotAction(Boolean isGrey) {
        return new UnreadDotAction(this, isGrey);
    }
}
