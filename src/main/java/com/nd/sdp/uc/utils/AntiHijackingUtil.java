/*
 * Decides whether the app in front is this app or a system app. checkActivity gets the front
 * package name from getCurrentPackageName, compares it with the app's own package, and then checks
 * it against a cached list of system packages built by getSystemPackages. Before Lollipop the
 * front package comes from the top running task. From Lollipop on it comes from foreground
 * processes, read through the hidden processState field by reflection. When no front package can
 * be found, the check passes.
 */
package com.nd.sdp.uc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 反劫持的工具类，现在先简单的实现一种方法检测当前的activity
 *
 *
 */
public class AntiHijackingUtil {
    private static final String TAG = "AntiHijackingUtil";
    /**
     * Cache of system package names. It is filled only while it is empty and is shared by every
     * call.
     */
    private static List<String> sSystemPackages = new ArrayList<>();
    /**
     * Compared with the reflected processState value to pick the process whose task is in front.
     */
    private static final int START_TASK_TO_FRONT = 2;

    public AntiHijackingUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 当前app为为可以为顶部的activity 返回true 如果是未名的activity 返回false
     *
     * @param context
     * @return
     */
    public static boolean checkActivity(Context context) {
        String currentPackageName = getCurrentPackageName(context);
        // A null or empty name, such as when the Lollipop lookup fails, counts as allowed, so a
        // failed lookup never reports a foreign activity.
        if (TextUtils.isEmpty(currentPackageName)) {
            return true;
        }
        if (TextUtils.equals(currentPackageName, context.getPackageName())) {
            return true;
        }
        // Only when the front package is neither empty nor this app are the system apps checked. A
        // match counts as allowed.
        List<String> systemPackages = getSystemPackages(context);
        for (String systemPackage : systemPackages) {
            if (TextUtils.equals(systemPackage, currentPackageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取当前程序顶部的Activity的包名
     *
     * @param context
     * @return
     */
    private static String getCurrentPackageName(Context context) {
        String currentPackageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentPackageName = getCurrentPackageNameLollipop(context);
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one running task and takes the first one, which is the top task,
            // then reads the package of its top activity.
            ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).get(0);
            currentPackageName = task.topActivity.getPackageName();
        }
        return currentPackageName;
    }

    /**
     * 获取系统应用的信息
     *
     * @param context
     * @return
     */
    private static List<String> getSystemPackages(Context context) {
        // If no system app was found, the list stays empty and is built again on the next call.
        if (sSystemPackages.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            // get a list of installed apps.
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            // The sort order has no effect on the membership test in checkActivity.
            Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));

            for (ApplicationInfo applicationInfo : packages) {
                // Only apps with the FLAG_SYSTEM bit set are cached.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    sSystemPackages.add(applicationInfo.packageName);
                }
            }
        }
        return sSystemPackages;
    }

    /**
     * 获取当前运行的activity
     *
     * @param context
     * @return
     */
    private static String getCurrentPackageNameLollipop(Context context) {
        try {
            // If the hidden field is missing, the exception is caught below and null is returned.
            Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            for (int i = 0; i < appList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcess = appList.get(i);
                // Only processes of foreground importance are read. The first one whose
                // processState equals START_TASK_TO_FRONT is chosen.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = field.getInt(appProcess);
                    if (state == START_TASK_TO_FRONT) {
                        currentInfo = appProcess;
                        break;
                    }
                }
            }
            if (currentInfo != null) {
                // A package name of the process, compared with package names by checkActivity.
                if (currentInfo.pkgList != null && currentInfo.pkgList.length > 0) {
                    return currentInfo.pkgList[0];
                }
                // Falls back to the process name when the package list is null or empty.
                return currentInfo.processName;
            }
        } catch (Exception e) {
            // Any failure, including a null process list, is logged and ends in null, which
            // checkActivity treats as allowed.
            Logger.w(TAG, "getCurrentPackageNameLollipop:" + e.getMessage());
        }
        return null;
    }
}
