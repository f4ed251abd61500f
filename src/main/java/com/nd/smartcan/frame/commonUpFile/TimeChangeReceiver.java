/*
 * Android broadcast receiver that calls TimeChangeHelper.reset() for every intent it receives,
 * without checking the action or extras.
 */
package com.nd.smartcan.frame.commonUpFile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统时间改变时的广播接收
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeChangeHelper.reset();
    }

}
