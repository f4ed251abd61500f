/*
 * Application lifecycle events that a listener can receive: termination, low memory and
 * configuration change.
 */
package com.nd.smartcan.appfactory.delegate;

import android.content.res.Configuration;

/**
 * Application 生命周期回调（由 MockClassDelegate 转发）
 */
public interface IApplicationCallback {
    void onTerminate();

    void onLowMemory();

    void onConfigurationChanged(Configuration newConfig);
}
