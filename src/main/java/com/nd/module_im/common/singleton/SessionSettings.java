/*
 * Keeps the two notification switches as ints in a private SharedPreferences file reached through
 * the IM SDK's global context. The single instance holds no state of its own, so each get and set
 * opens the file afresh. Any Context-independent caller can use it once the SDK's global context
 * is set.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

/**
 * 新消息通知设置 (cmp://com.nd.social.im/new_msg_notify_setting 的设置): 是否提醒新消息, 提醒时是否振动.
 * 未设置时提醒开, 振动关.
 */
public final class SessionSettings {
    public static final int SESSION_MODE_OFF = 0;
    public static final int SESSION_MODE_ON = 1;
    public static final int VIBRATE_MODE_OFF = 0;
    public static final int VIBRATE_MODE_ON = 1;

    /**
     * Renaming the file or either key leaves earlier saved choices unread, so both switches fall
     * back to their defaults.
     */
    static final String PREFERENCES = "im_session_settings";
    static final String KEY_SESSION_MODE = "session_mode";
    static final String KEY_VIBRATE_MODE = "vibrate_mode";

    private static final SessionSettings INSTANCE = new SessionSettings();

    private SessionSettings() {
    }

    public static SessionSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return IMSDKGlobalVariable.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getSessionMode() {
        return preferences().getInt(KEY_SESSION_MODE, SESSION_MODE_ON);
    }

    public int getVibrateMode() {
        return preferences().getInt(KEY_VIBRATE_MODE, VIBRATE_MODE_OFF);
    }

    /**
     * Any int is stored as given; nothing limits it to the mode constants. apply() writes to disk
     * later, but a get right after already sees the new value from SharedPreferences' in-memory
     * copy.
     */
    public void setSessionMode(int mode) {
        preferences().edit().putInt(KEY_SESSION_MODE, mode).apply();
    }

    public void setVibrateMode(int mode) {
        preferences().edit().putInt(KEY_VIBRATE_MODE, mode).apply();
    }
}
