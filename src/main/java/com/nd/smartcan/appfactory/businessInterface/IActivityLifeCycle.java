/*
 * Six callbacks, one per Activity lifecycle stage from creation to destruction, each receiving the
 * Activity concerned.
 */
package com.nd.smartcan.appfactory.businessInterface;

import android.app.Activity;

/**
 * Activity 生命周期回调
 */
public interface IActivityLifeCycle {
    void onCreated(Activity activity);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onDestroyed(Activity activity);
}
