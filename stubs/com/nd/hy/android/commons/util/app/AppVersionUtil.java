/*
 * Stand-in for the maker's separate commons library (com.nd.hy.android.commons), which is not in
 * this project: the app's version name and code from the package manager.
 */
package com.nd.hy.android.commons.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return info(context).versionName;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(info(context).versionCode);
    }
}
