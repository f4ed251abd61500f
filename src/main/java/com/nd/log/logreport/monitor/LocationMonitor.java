/*
 * Remembers the most recent latitude and longitude delivered to one shared location listener and
 * returns them as a "latitude,longitude" string; the status and provider callbacks are empty.
 */
package com.nd.log.logreport.monitor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationMonitor implements LocationListener {
    private static LocationMonitor instance;
    private double latitude = 0.0;
    private double longitude = 0.0;

    private LocationMonitor() {
    }

    public static LocationMonitor getInstance() {
        if (null == instance) {
            instance = new LocationMonitor();
        }
        return instance;
    }

    public String getCoordinates(){
        return latitude + "," + longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are ignored and the previous coordinates stay; before any update
        // getCoordinates returns "0.0,0.0".
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
