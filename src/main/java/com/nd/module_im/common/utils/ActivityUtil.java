package com.nd.module_im.common.utils;

import android.content.Context;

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
}
