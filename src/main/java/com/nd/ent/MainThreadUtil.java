/*
 * Tells whether the calling thread runs the main Looper; checkMainThread throws
 * IllegalStateException otherwise.
 */
package com.nd.ent;

import android.os.Looper;

public class MainThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("must be called on the main thread !!! ");
        }
    }
}
