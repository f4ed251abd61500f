package com.nd.smartcan.datalayer.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.datalayer.core.DataLayerManager;

/**
 * Stand-in for the maker's data-layer class of the same name: whether the device has a
 * connected network.
 */
public final class DeviceEnvironment {

    private DeviceEnvironment() {
    }

    public static boolean isNetworkConnected() {
        Context context = DataLayerManager.getInstance().getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
