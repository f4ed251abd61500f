/*
 * Stand-in for the maker's separate commons library (com.nd.hy.android.commons), which is not in
 * this project: whether the device has a network connection.
 */
package com.nd.hy.android.commons.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.hermes.frame.base.AppContext;

public final class NetStateManager {

    private NetStateManager() {
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
