package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the maker's commons library class of the same name: the name of the active
 * network type.
 */
public final class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }
}
