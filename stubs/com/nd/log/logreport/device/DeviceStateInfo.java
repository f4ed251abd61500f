/*
 * Stand-in for the maker's separate log-report library class of the same name: the device's state
 * now, read from the log report's monitors (battery level, network type, DNS and IP of the trace
 * lookup, coordinates of the last fix) and the free memory. The battery receiver is registered
 * on the first collection; the DNS trace is not started here (its host is fixed in NetMonitor),
 * so DNS and IP stay empty until something starts it. CPU load is not measured.
 */
package com.nd.log.logreport.device;

import android.content.Context;

import com.nd.log.logreport.model.DeviceStateMessage;
import com.nd.log.logreport.monitor.BatteryMonitor;
import com.nd.log.logreport.monitor.LocationMonitor;
import com.nd.log.logreport.monitor.NetMonitor;

public final class DeviceStateInfo {

    private DeviceStateInfo() {
    }

    public static DeviceStateMessage collect(Context context) {
        BatteryMonitor.getInstance().register(context.getApplicationContext());
        NetMonitor net = NetMonitor.getInstance();
        DeviceStateMessage message = new DeviceStateMessage();
        message.battery = BatteryMonitor.getInstance().getLevel();
        message.network = net.getNetworkType(context);
        message.dns = net.getDns();
        message.ip = net.getIp();
        message.location = LocationMonitor.getInstance().getCoordinates();
        message.memory = String.valueOf(Runtime.getRuntime().freeMemory());
        return message;
    }
}
