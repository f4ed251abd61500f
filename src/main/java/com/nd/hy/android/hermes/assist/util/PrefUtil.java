package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * The app's online configuration: switches and values set on the server ("off" hides an entry),
 * kept by name in the "online_config" preferences; a name never received reads as null.
 */
public final class PrefUtil {

    public static final String PREFS_NAME = "online_config";

    private PrefUtil() {
    }

    public static String getValue(String key) {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
