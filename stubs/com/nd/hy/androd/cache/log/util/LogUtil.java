/*
 * Stand-in for the maker's separate cache-log library class of the same name: set up once with
 * the application context before cache logging is used.
 */
package com.nd.hy.androd.cache.log.util;

import android.content.Context;

public final class LogUtil {

    private static Context sContext;

    private LogUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
