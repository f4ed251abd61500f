/*
 * Stand-in for the maker's separate "hermes frame" library class of the same name: the
 * application context and its strings, as AppContext holds them.
 */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public final class AppContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static String getString(int resId) {
        return AppContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return AppContext.getString(resId, args);
    }
}
