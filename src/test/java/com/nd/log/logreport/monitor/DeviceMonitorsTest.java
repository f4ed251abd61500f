/*
 * Feeds the battery and network monitors from Robolectric's shadowed system services and checks
 * their readings. The battery test registers the singleton's receiver, sends one battery broadcast
 * and idles the main looper so the broadcast is delivered. The network test swaps the active
 * network info and parses DNS trace answers.
 */
package com.nd.log.logreport.monitor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * LES-19: battery level from the battery broadcast, network kind from the active network, DNS
 * and IP from the trace answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitorsTest {

    // LES-19: battery level
    @Test
    public void batteryLevelIsPercentOfScale() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration must precede the broadcast; unregister at the end removes the singleton's
        // receiver before later tests.
        BatteryMonitor.getInstance().register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1).putExtra("scale", 3));
        shadowOf(Looper.getMainLooper()).idle();

        // The level is level divided by scale as a percent: 1 / 3 * 100 = 33.33, checked within
        // 0.01. CacheLogTest gets 50.0 from 40 of 80 the same way.
        assertEquals(33.33f, BatteryMonitor.getInstance().getLevel(), 0.01f);
        BatteryMonitor.getInstance().unregister(app);
    }

    // LES-19: network type and DNS trace
    @Test
    public void networkTypeAndDns() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetMonitor monitor = NetMonitor.getInstance();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", monitor.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", monitor.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the type reads "none".
        assertEquals("none", monitor.getNetworkType(app));

        monitor.parseDns("{\"dns\":\"1.2.3.4\",\"ip\":\"5.6.7.8\"}");
        // Unparsable input leaves the earlier dns and ip in place, as the checks after it show.
        monitor.parseDns("not json");
        assertEquals("1.2.3.4", monitor.getDns());
        assertEquals("5.6.7.8", monitor.getIp());
    }
}
