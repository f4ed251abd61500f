/*
 * Turns the dot flag into a deferred update that shows or hides the row's unread dot.
 */
package com.nd.module_im.im.widget;

import android.view.View;

import rx.functions.Action0;
import rx.functions.Func1;

/** Unread messages shown as a dot only. */
class UnreadPointMapper implements Func1<Boolean, Action0> {
    final ConversationViewHolder holder;

    UnreadPointMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Action0 call(final Boolean dot) {
        return new Action0() {
            @Override
            public void call() {
                // GONE when false, so a hidden dot takes no space; folded rows always send false.
                holder.unreadPointView.setVisibility(dot ? View.VISIBLE : View.GONE);
            }
        };
    }
}
