/*
 * Stand-in for the maker's separate logger library (com.nd.hy.android.logger), which is not in
 * this project: named loggers that write each record to the Android log under "CoreLogger" and
 * their name.
 */
package com.nd.hy.android.logger.core;

import android.content.Context;
import android.util.Log;

public final class CoreLogger {

    private final String name;

    private CoreLogger(String name) {
        this.name = name;
    }

    public static void init(Context context) {
    }

    public static CoreLogger getLogger(String name) {
        return new CoreLogger(name);
    }

    public void log(Object record) {
        Log.i("CoreLogger" + name, String.valueOf(record));
    }
}
