package com.nd.smartcan.appfactory.utils;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;

/**
 * 状态栏颜色
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 将窗口状态栏设为主题的 colorPrimaryDark（API 21 起才有状态栏颜色）
     */
    public static void setDefaultWindowStatusBarColor(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            activity.getWindow().setStatusBarColor(value.data);
        }
    }
}
