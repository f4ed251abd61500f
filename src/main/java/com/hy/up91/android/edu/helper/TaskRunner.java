package com.hy.up91.android.edu.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread once the work queued before it there has run.
 */
public class TaskRunner {

    public interface Callback {
        void onFinish();
    }

    public static void execute(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }
}
