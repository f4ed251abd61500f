/*
 * Passes a long press on a chat-list row to the row's onLongClick and returns its answer; false,
 * as from the community row, leaves the press unconsumed.
 */
package com.nd.module_im.im.widget;

import android.view.View;

import com.nd.module_im.im.viewmodel.IRecentConversation;

class ItemLongClickListener implements View.OnLongClickListener {
    final ConversationViewHolder holder;
    final IRecentConversation conversation;

    ItemLongClickListener(ConversationViewHolder holder, IRecentConversation conversation) {
        this.holder = holder;
        this.conversation = conversation;
    }

    @Override
    public boolean onLongClick(View v) {
        return conversation.onLongClick(v);
    }
}
