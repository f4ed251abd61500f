/*
 * Sets up the app framework through a lazily created singleton. When the base class runs its init
 * hook, it first sets up the ActiveAndroid database with a cache size of 20, then passes the
 * context and the app's request service to the base class's init.
 */
package com.hy.up91.android.edu;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.hy.up91.android.edu.base.AppRequestService;
import com.nd.hy.android.hermes.frame.FrameInitializer;
import com.nd.sdp.imapp.fix.Hack;

public class AppFrameInitializer extends FrameInitializer {
    private static AppFrameInitializer instance;

    private AppFrameInitializer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public synchronized static AppFrameInitializer getInstance() {
        if (instance == null) {
            synchronized (AppFrameInitializer.class) {
                if (instance == null) {
                    instance = new AppFrameInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onRelease() {
        // Clearing the singleton on release makes the next getInstance call build a fresh
        // initializer.
        instance = null;
    }

    @Override
    protected void onInit(Context context) {
        //数据库init
        ActiveAndroid.initialize(new Configuration.Builder(context).setCacheSize(20).create());
        super.init(context, AppRequestService.getInstance(context));
    }
}
