/*
 * Picks the newest last-known fix among the enabled providers and passes it to the callback on the
 * calling thread. No new location request is made, so the result can be old or null.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取设备位置：各个可用定位源最近一次的位置中最新的一个，没有时为 null
 */
public class LocationHelper {

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }

    public void getLocation(Context context, LocationResult result) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            // getProviders(true) lists only enabled providers. The fix with the latest getTime
            // wins, and on a tie the one found first is kept.
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    // 没有定位权限的定位源跳过
                }
            }
        }
        result.gotLocation(best);
    }
}
