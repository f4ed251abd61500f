/*
 * Stand-in for the maker's separate log-report library class of the same name: the device's state
 * now (network type and free memory).
 */
package com.nd.log.logreport.device;

import android.content.Context;

import com.nd.log.logreport.model.DeviceStateMessage;
import com.nd.log.logreport.util.NetworkUtil;

public final class DeviceStateInfo {

    private DeviceStateInfo() {
    }

    public static DeviceStateMessage collect(Context context) {
        DeviceStateMessage message = new DeviceStateMessage();
        message.network = String.valueOf(NetworkUtil.getNetworkType(context));
        message.memory = String.valueOf(Runtime.getRuntime().freeMemory());
        return message;
    }
}
