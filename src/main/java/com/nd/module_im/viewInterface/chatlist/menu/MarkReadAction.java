/*
 * Menu action that marks every message of a conversation as read, reaching the underlying
 * conversation through the wrapper's getConversation.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.viewmodel.BaseRecentConversation;

/**
 * 标为已读: 会话的消息全部标为已读.
 */
public class MarkReadAction implements MenuAction {
    private final BaseRecentConversation mConversation;

    public MarkReadAction(BaseRecentConversation conversation) {
        mConversation = conversation;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.im_chat_list_mark_read);
    }

    @Override
    public void doAction(Context context) {
        // Goes from the wrapper to its underlying conversation at click time, so it needs
        // getConversation to be non-null then.
        mConversation.getConversation().markAllMessagesAsRead();
    }
}
