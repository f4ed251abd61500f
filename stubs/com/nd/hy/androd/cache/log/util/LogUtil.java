/*
 * Stand-in for the maker's separate cache-log library class of the same name: set up once with
 * the application context before cache logging is used (it starts the cache-log store).
 */
package com.nd.hy.androd.cache.log.util;

import android.content.Context;

import com.nd.hy.androd.cache.log.db.CacheLogStore;

public final class LogUtil {

    private static Context sContext;

    private LogUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        CacheLogStore.init(sContext);
    }
}
