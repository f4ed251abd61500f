/*
 * start keeps the application context, initializes AppInitializer, adds one ConnectionListener to
 * NetworkStateMonitor and registers a NetworkChangerReceiver for connectivity broadcasts; stop
 * removes the listener and unregisters the receiver. Beyond logging, the listener only wakes all
 * WorkerThread workers when the monitor reports a connection. All state sits in static fields, so
 * start and stop act on one shared setup.
 */
package com.nd.smartcan.frame.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.datalayer.json.WorkerThread;
import com.nd.smartcan.frame.receiver.NetworkChangerReceiver;

/**
 * 类说明：
 *
 *  连接监听器配置类，同时负责注销网络变化的广播接收器
 *
 */
public final class NetworkBootstrap {
    private static Context appContext = null;

    private static ConnectionListener listener;

    private static NetworkChangerReceiver connectivityReceiver = new NetworkChangerReceiver();

    private NetworkBootstrap() {
    }

    /**
     * 启动网络监听.
     */
    public static void start(Application application) {

        appContext = application.getApplicationContext();
        AppInitializer.initialize(application);
        // The listener is added to the monitor once; stop removes it.
        if (listener == null) {
            listener = new ConnectionListener();
            NetworkStateMonitor.getInstance().addListener(listener);
        }
        // 注册 Receiver。
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unlike the listener, the receiver registration has no guard and runs on every start
        // call.
        appContext.registerReceiver(connectivityReceiver, localIntentFilter);
    }

    /**
     * 停止网络监听.
     */
    public static void stop() {
        if (listener != null) {
            NetworkStateMonitor.getInstance().removeListener(listener);
            // Clearing the field lets a later start add a fresh listener.
            listener = null;
        }
        // If start never ran, appContext is null, so the method returns after the listener step
        // without unregistering anything.
        if (appContext == null || connectivityReceiver == null) {
            return;
        }
        appContext.unregisterReceiver(connectivityReceiver);
    }

    /**
     * 简单实现连接监听器.
     */
    public final static class ConnectionListener implements NetworkStateMonitor.StateListener {
        @Override
        public void onStateChanged(boolean isConnected) {
            LogUtil.info(NetworkBootstrap.class, "network status chenaged.");
            if (isConnected) {
                LogUtil.info(NetworkBootstrap.class, "network connected.");
                // Only a change to connected wakes workers; a disconnect is just logged.
                WorkerThread.wakeAllWorkers();
            }
            else {
                LogUtil.info(NetworkBootstrap.class, "network disconnected.");
            }
        }
    }
}
