/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: its static log helper, written to the Android log.
 */
package com.nd.hy.android.commons.util;

import android.util.Log;

public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
