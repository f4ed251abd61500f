package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 web core SDK (QbSdk; not served by any registry, native engine). The
 * X5 core is never present here: init reports that the system WebView stays in use.
 */
public final class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
