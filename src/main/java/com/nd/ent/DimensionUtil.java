/*
 * Converts density-independent pixels to whole pixels using the context's display metrics.
 */
package com.nd.ent;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.util.TypedValue;

/**
 * dp 与像素换算
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to nearest: 10 dp at density 1.5 gives 15.0, so 15 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getDimenPx(Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
