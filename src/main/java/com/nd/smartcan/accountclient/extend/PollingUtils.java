/*
 * Schedules and cancels a repeating AlarmManager alarm that starts a given service class. Start
 * and stop both build the PendingIntent from the same service class, REQUEST_CODE and
 * FLAG_UPDATE_CURRENT. That is why the cancel in stopPollingService matches the alarm set earlier,
 * and why starting again for the same class replaces the earlier schedule.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nd.smartcan.commons.util.log.LogUtil;

/**
 * 轮询工具类
 */
public final class PollingUtils {

    /**
     * 日志TAG
     */
    private static final String TAG = "PollingUtils";

    /**
     * 首次触发延迟（毫秒）
     */
    private static final int TRIGGER_DELAY = 10 * 1000;

    /**
     * 触发间隔
     */
    private static final int INTERVAL_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * request code
     */
    public static final int REQUEST_CODE = 99;

    /**
     * 开启轮询服务
     *
     * @param context     上下文
     * @param serviceName 服务名
     */
    public static void startPollingService(Context context, Class<?> serviceName, long triggerAtTime,
                                           long interval) {
        LogUtil.debug(TAG, "startPollingService:" + serviceName);
        AlarmManager managers = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 服务启动
        Intent intent = new Intent(context, serviceName);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so triggerAtTime
        // must come from SystemClock.elapsedRealtime(), not from wall-clock time.
        managers.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval,
                pendingIntent);
    }

    public static void startPollingService(Context context, Class<?> serviceName) {
        // By default the first run is 10 000 ms after now on the boot clock, then it repeats every
        // 86 400 000 ms (24 × 60 × 60 × 1000, one day), which still fits in an int.
        startPollingService(context, serviceName, SystemClock.elapsedRealtime() + TRIGGER_DELAY,
                INTERVAL_MILLIS);
    }

    /**
     * 停止轮询服务
     *
     * @param context     上下文
     * @param serviceName 服务名
     */
    public static void stopPollingService(Context context, Class<?> serviceName) {
        LogUtil.debug(TAG, "stopPollingService:" + serviceName);
        AlarmManager managers = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceName);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        managers.cancel(pendingIntent);
    }
}
