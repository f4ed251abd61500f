/*
 * Coordinates first-launch dex preparation between the main process and a helper process whose
 * name ends in :mini. The only state they share is one integer in multi-process SharedPreferences:
 * the version code for which preparation last finished. The main process checks needWait and, if
 * it is true, calls waitForDexopt, which starts the helper Activity and polls that value. The
 * helper calls installFinish when done, which makes needWait false for the current version.
 */
package com.nd.smartcan.appfactory.delegate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

/**
 * 多 dex 启动辅助：首次启动时由另一进程的 Activity 完成 dex 优化，主进程等待其完成
 */
public final class ContainerApplicationDelegate {
    private static final String TAG = "ContainerApplicationDelegate";
    private static final String PREF_NAME = "multidex_install";
    private static final String KEY_VERSION = "dex_installed_version";
    /**
     * 60 seconds in all, polled every 200 ms, which is about 300 checks at most.
     */
    private static final long WAIT_TIMEOUT = 60 * 1000;
    private static final long WAIT_STEP = 200;

    /**
     * ART（Android 5.0 起）本身支持多 dex
     */
    public static final boolean IS_VM_MULTIDEX_CAPABLE = isVmMultidexCapable();

    private ContainerApplicationDelegate() {
    }

    private static boolean isVmMultidexCapable() {
        // Example: VM version "2.1.0" has major 2 and counts as capable, while "1.6.0" does not; a
        // missing or unparsable version falls back to SDK level 21 or higher.
        String version = System.getProperty("java.vm.version");
        if (version != null && version.length() > 0) {
            try {
                return Integer.parseInt(version.split("\\.")[0]) >= 2;
            } catch (NumberFormatException e) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            }
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 当前进程是做 dex 优化的快速启动进程（进程名以 ":mini" 结尾）
     */
    public static boolean quickStart(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // Only the entry for this pid decides; if the pid isn't listed, the result is
                    // false.
                    return process.processName != null && process.processName.endsWith(":mini");
                }
            }
        }
        return false;
    }

    /**
     * 当前版本尚未完成 dex 优化
     */
    public static boolean needWait(Context context) {
        // The default -1 means preparation never finished; a new version code also differs from
        // the stored value, so an upgraded app waits again.
        return prefs(context).getInt(KEY_VERSION, -1) != versionCode(context);
    }

    /**
     * 启动 dex 优化 Activity，并等待其完成（installFinish）或超时
     */
    public static void waitForDexopt(Context context, String activityClassName) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityClassName);
        // NEW_TASK is needed to start an Activity from a context that is not an Activity, such as
        // the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long start = SystemClock.uptimeMillis();
        // Sleeps on the calling thread and stops on completion or timeout, without telling the
        // caller which one happened.
        while (needWait(context) && SystemClock.uptimeMillis() - start < WAIT_TIMEOUT) {
            SystemClock.sleep(WAIT_STEP);
        }
        Logger.i(TAG, "waitForDexopt " + (SystemClock.uptimeMillis() - start) + "ms");
    }

    /**
     * 记录当前版本已完成 dex 优化
     */
    public static void installFinish(Context context) {
        // commit writes synchronously, so the value is stored before this call returns.
        prefs(context).edit().putInt(KEY_VERSION, versionCode(context)).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_MULTI_PROCESS makes reads recheck the file, so the polling process sees the
        // helper's write.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static int versionCode(Context context) {
        try {
            // Any lookup failure gives version code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
