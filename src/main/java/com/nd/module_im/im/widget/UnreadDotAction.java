/*
 * Chooses the unread count view's background: true gives the grey dot drawable, false the regular
 * one. The flag comes from UnreadDotMapper and is unboxed when the action runs.
 */
package com.nd.module_im.im.widget;

import com.nd.module_im.R;

import rx.functions.Action0;

class UnreadDotAction implements Action0 {
    final UnreadDotMapper parent;
    final Boolean isGrey;

    UnreadDotAction(UnreadDotMapper parent, Boolean isGrey) {
        this.parent = parent;
        this.isGrey = isGrey;
    }

    @Override
    public void call() {
        int dotResId = isGrey ? R.drawable.chat_ic_unread_dot_grey : R.drawable.chat_ic_unread_dot;
        parent.holder.unreadCountView.setBackgroundResource(dotResId);
    }
}
