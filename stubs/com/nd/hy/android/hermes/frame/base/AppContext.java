/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the application context that FrameInitializer hands over, and
 * resource look-ups through it.
 */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }
}
