/*
 * Converts dp to pixels by the display density, rounded to nearest: 10dp at density 1.5 gives
 * 15px, and 3dp gives 5px.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

/**
 * Density-independent sizes in pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
