/*
 * Checks that starting the app registers a connectivity receiver. On each CONNECTIVITY_ACTION
 * broadcast, that receiver stores the active network kind as NetworkStateMonitor's last state and
 * tells its listeners whether a network is connected. The test swaps the shadow
 * ConnectivityManager's active network between a mobile one and none, then broadcasts. It runs the
 * main looper so the receiver has handled the broadcast before any assertion.
 */
package com.nd.smartcan.frame.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.component.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkBootstrapTest {

    // DATA-01: the start registers the connectivity receiver; a broadcast records wifi (1),
    // mobile (0) or none (-1) and tells the monitor's listeners
    @Test
    public void connectivityBroadcastsReachTheMonitor() throws Exception {
        Application app = StartedApp.start();
        final List<Boolean> heard = new ArrayList<Boolean>();
        NetworkStateMonitor.getInstance().addListener(new NetworkStateMonitor.StateListener() {
            @Override
            public void onStateChanged(boolean connected) {
                heard.add(connected);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected network of mobile type, with subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled through the main looper, so the last state is only updated
        // after it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NetworkStateMonitor.getInstance().getLastState());

        // With no active network, the receiver records -1 and tells listeners false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, NetworkStateMonitor.getInstance().getLastState());
        // Exactly two entries: the listener fired once per broadcast and not when it was added.
        assertEquals("[true, false]", heard.toString());
    }
}
