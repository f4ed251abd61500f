/*
 * Checks the system module's platform name and location. Two providers are given last-known fixes
 * of different ages. getLocation must report the newer fix, and it reports it through the success
 * callback after the main looper runs. getPlatform answers directly from the call.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.nd.sdp.smartcan.appfactoryjssdk.JsTestContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SysModuleTest {

    // JS-12: system module
    @Test
    public void pageGetsPlatformAndNewestLocation() throws Exception {
        // A started activity supplies both the LocationManager and the context the module is
        // called with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The network fix has time 1000 and the GPS fix has time 2000, so the GPS fix is the newer
        // one.
        Location old = new Location(LocationManager.NETWORK_PROVIDER);
        old.setLatitude(1);
        old.setLongitude(2);
        old.setTime(1000);
        Location fresh = new Location(LocationManager.GPS_PROVIDER);
        fresh.setLatitude(26.08);
        fresh.setLongitude(119.3);
        fresh.setTime(2000);
        // Providers are enabled before their last-known fixes are set, so both can be consulted.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fresh);
        JsTestContext ctx = new JsTestContext(activity);
        SysModule sys = new SysModule();

        // getPlatform returns its value from the call itself; no callback is involved.
        assertEquals("Android", ctx.call(sys, "getPlatform", new JSONObject()));
        ctx.call(sys, "getLocation", new JSONObject());
        // The location answer is posted to the main looper, so the looper must be idled before the
        // successes list is read.
        ShadowLooper.idleMainLooper();

        // The expected coordinates are the GPS fix's, which wins because its time, 2000, is later
        // than 1000.
        JSONObject location = new JSONObject(ctx.successes.get(0));
        assertEquals(119.3, location.getDouble("longitude"), 1e-9);
        assertEquals(26.08, location.getDouble("latitude"), 1e-9);
    }
}
