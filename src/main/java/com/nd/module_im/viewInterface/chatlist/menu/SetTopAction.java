/*
 * Menu action that pins a conversation to the top, or unpins it if it is already pinned.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.viewmodel.BaseRecentConversation;

/**
 * 置顶会话, 已置顶时取消置顶.
 */
public class SetTopAction implements MenuAction {
    private final BaseRecentConversation mConversation;

    public SetTopAction(BaseRecentConversation conversation) {
        mConversation = conversation;
    }

    @Override
    public String getLabel(Context context) {
        // The label follows the current state: a pinned conversation shows the cancel label,
        // otherwise the set label.
        return context.getString(mConversation.isTop() ? R.string.im_chat_list_cancel_top : R.string.im_chat_list_set_top);
    }

    @Override
    public void doAction(Context context) {
        // Reads the state again at click time and writes its inverse, so a pinned conversation
        // (true) becomes unpinned (false).
        mConversation.setTop(!mConversation.isTop());
    }
}
