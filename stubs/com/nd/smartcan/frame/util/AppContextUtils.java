package com.nd.smartcan.frame.util;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the maker's framework class of the same name: the application context of the
 * running process. It is the one set by {@link #setContext(Context)}, else the process's
 * current Application (as the framework finds it).
 */
public final class AppContextUtils {

    private static volatile Context sContext;

    private AppContextUtils() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    sContext = app.getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sContext;
    }
}
