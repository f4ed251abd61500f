package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
