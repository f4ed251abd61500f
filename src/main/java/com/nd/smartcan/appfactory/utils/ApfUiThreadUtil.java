package com.nd.smartcan.appfactory.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在 UI 线程执行
 */
public final class ApfUiThreadUtil {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private ApfUiThreadUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }
}
