package com.nd.module_im.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.fragment.ChatFragment_Group;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * Opens IM screens through the IM component's pages.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Opens the chat with a group (gid) or a user (uid).
     */
    public static void goChatActivity(Context context, String id, String name, String subtitle, boolean isGroup) {
        AppFactory.instance().goPage(context, "cmp://com.nd.social.im/chat?" + (isGroup ? "gid=" : "uid=") + id);
    }

    /**
     * The intent of the chat page that shows the conversation with chatterUri in the given chat
     * fragment class (a group chat class takes the uri as gid, others as uid).
     */
    public static Intent getChatIntent(Context context, String chatterUri, String conversationId, String title, Class chatClass) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatFragment_Group.class.isAssignableFrom(chatClass) ? ChatActivity.PARAM_GID : ChatActivity.PARAM_UID, chatterUri);
        intent.putExtra(ChatActivity.PARAM_CHAT_CLASS, chatClass.getName());
        return intent;
    }

    /** Shows the dialog while the activity is still shown. */
    public static void showProgressDialog(ProgressDialog dialog, Activity activity) {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void DismissProgressDialog(ProgressDialog dialog, Activity activity) {
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
