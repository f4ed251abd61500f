/*
 * Turns a chat-level drawable into a deferred view update that sets the row's icon.
 */
package com.nd.module_im.im.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import rx.functions.Action0;
import rx.functions.Func1;

/** Shows the chat-level icon, when there is one. */
class ChatLevelIconMapper implements Func1<Drawable, Action0> {
    final ConversationViewHolder holder;

    ChatLevelIconMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Action0 call(final Drawable icon) {
        return new Action0() {
            @Override
            public void call() {
                holder.chatLevelIcon.setImageDrawable(icon);
                // A null drawable clears any icon left in a recycled row and hides the view with
                // GONE, so it takes no space.
                holder.chatLevelIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            }
        };
    }
}
