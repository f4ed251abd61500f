/*
 * Stand-in for the maker's frame library receiver of the same name: on a connectivity broadcast it
 * records the network state in NetworkStateMonitor (1 wifi, 0 mobile, -1 none) and tells its listeners.
 */
package com.nd.smartcan.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.frame.core.NetworkStateMonitor;

public class NetworkChangerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        if (info != null && info.isConnected()) {
            monitor.setLastState(info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0);
            monitor.notifyConnected();
        } else {
            monitor.setLastState(-1);
            monitor.notifyDisconnected();
        }
    }
}
