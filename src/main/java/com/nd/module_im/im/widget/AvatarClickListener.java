/*
 * Hands a tap on a row's avatar to that row's clickAvatar, so each row kind chooses the response;
 * the community row ignores it.
 */
package com.nd.module_im.im.widget;

import android.view.View;

import com.nd.module_im.im.viewmodel.IRecentConversation;

class AvatarClickListener implements View.OnClickListener {
    final ConversationViewHolder holder;
    final IRecentConversation conversation;

    AvatarClickListener(ConversationViewHolder holder, IRecentConversation conversation) {
        this.holder = holder;
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        conversation.clickAvatar(v);
    }
}
