/*
 * Plain stand-in for the Umeng push SDK (com.umeng.message), which no registry here serves: a push
 * service that is not rebuilt. onAppStart records that the app started; no message is received.
 */
package com.umeng.message;

import android.content.Context;

public final class PushAgent {

    private static PushAgent instance;
    private boolean appStarted;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        appStarted = true;
    }
}
