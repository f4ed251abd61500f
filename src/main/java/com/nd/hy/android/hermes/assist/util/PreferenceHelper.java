package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * The app's default shared preferences (switches the server hands out, such as CourseDetailsCounsel).
 */
public final class PreferenceHelper {

    public static String getString(String key) {
        Context context = AppContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
