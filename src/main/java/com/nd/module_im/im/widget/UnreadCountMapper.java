/*
 * Turns an unread total into a deferred update of the row's count view.
 */
package com.nd.module_im.im.widget;

import android.view.View;

import com.nd.module_im.im.viewmodel.IRecentConversation;

import rx.functions.Action0;
import rx.functions.Func1;

/** The number of unread messages; none leaves the count hidden. */
class UnreadCountMapper implements Func1<Integer, Action0> {
    final ConversationViewHolder holder;
    final IRecentConversation conversation;

    UnreadCountMapper(ConversationViewHolder holder, IRecentConversation conversation) {
        this.holder = holder;
        this.conversation = conversation;
    }

    @Override
    public Action0 call(final Integer count) {
        return new Action0() {
            @Override
            public void call() {
                holder.unreadCountView.setText(String.valueOf(count));
                // INVISIBLE rather than GONE keeps the view's space, so the row layout does not
                // shift; example: 0 sets the text "0" but hides it, 3 shows "3".
                holder.unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }
}
