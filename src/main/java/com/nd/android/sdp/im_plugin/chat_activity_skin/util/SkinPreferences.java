/*
 * Stores boolean flags in one private preferences file, under keys that join the user id and the
 * flag name with an underscore.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.util;

import android.content.Context;

/**
 * The chat-background switches, stored per user; a switch never set is on.
 */
public class SkinPreferences {

    private static final String PREFS = "chat_activity_skin";

    public static boolean getFlag(Context context, String userId, String key) {
        // For example, user 7 with key bg reads 7_bg, giving true if it was never written.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(userId + "_" + key, true);
    }

    public static void setFlag(Context context, String userId, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(userId + "_" + key, value).apply();
    }
}
