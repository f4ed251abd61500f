/*
 * Keeps the latest battery percentage by listening for battery-change broadcasts through one
 * shared receiver. register attaches it, and getLevel returns the last computed value, which stays
 * 0.0 until the first broadcast arrives.
 */
package com.nd.log.logreport.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryMonitor extends BroadcastReceiver {
    private static BatteryMonitor instance;
    private float level;
    private boolean registered;

    public static BatteryMonitor getInstance() {
        if (null == instance) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    private BatteryMonitor() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            // Multiplying before dividing keeps the fraction: level 45 with scale 50 gives 4500,
            // then 4500 / 50 = 90.0 as a float.
            this.level = level * 100;
            this.level = this.level / scale;
        }
    }

    public void register(Context context){
        if(!registered){
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            try {
                context.registerReceiver(this, batteryFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set even when registerReceiver threw, so later register calls do nothing
            // until unregister resets it.
            registered = true;
        }
    }

    public void unregister(Context context){
        // The flag is cleared before unregistering, so register can attach the receiver again
        // afterwards even if this call throws.
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getLevel() {
        return level;
    }
}
