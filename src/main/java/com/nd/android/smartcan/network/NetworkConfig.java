/*
 * Holds one process-wide NetworkListener in a static field; setting a new listener replaces the
 * old one, and null clears it.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.listener.NetworkListener;

/**
 * <p>file：NetworkConfig.java</p>
 * <p>：基本配置类</p>
 */
public class NetworkConfig {
    //回调监听
    private static NetworkListener listener = null;

    public static void setListener(NetworkListener listener) {
        NetworkConfig.listener = listener;
    }

    public static NetworkListener getListener() {
        return listener;
    }

}
