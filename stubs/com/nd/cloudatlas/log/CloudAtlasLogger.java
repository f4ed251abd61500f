// Stand-in for the maker's cloud-atlas logger: writes to the Android log.
package com.nd.cloudatlas.log;

import android.util.Log;

public final class CloudAtlasLogger {

    private static final String TAG = "CloudAtlas";

    private CloudAtlasLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
