package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * Stand-in for the maker's separate commons logging library (com.nd.smartcan.commons.util.logger):
 * the calls the app makes, written to android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i("Logger", String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Class<?> clazz, String msg) {
        d(clazz.getSimpleName(), msg);
    }

    public static void i(Class<?> clazz, String msg) {
        i(clazz.getSimpleName(), msg);
    }

    public static void w(Class<?> clazz, String msg) {
        w(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        e(clazz.getSimpleName(), msg);
    }
}
