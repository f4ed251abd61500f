/*
 * Menu action that deletes the recent conversation it was built with; its label is a fixed string
 * resource.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.viewmodel.IRecentConversation;

/**
 * 删除会话.
 */
public class DeleteAction implements MenuAction {
    private final IRecentConversation mConversation;

    public DeleteAction(IRecentConversation conversation) {
        mConversation = conversation;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.im_chat_list_delete);
    }

    @Override
    public void doAction(Context context) {
        // Deleting is left entirely to the conversation object; this action does nothing before or
        // after.
        mConversation.delete();
    }
}
