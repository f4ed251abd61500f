/*
 * Maps the active network to a NetworkType. It returns not connected when there is no network or
 * it is not connected, then checks Wi-Fi, then mobile, and otherwise returns unknown.
 */
package com.nd.log.logreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.log.logreport.model.NetworkType;

/**
 * The kind of the active network.
 */
public class NetworkUtil {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TypeNotConnect;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.TypeWifi;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.TypeMobile;
        }
        // Other connected types, such as Ethernet or Bluetooth, end here.
        return NetworkType.TypeUnknown;
    }
}
