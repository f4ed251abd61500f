package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

/**
 * Sizes of the lesson screens; the conversion is DensityUtil's.
 */
public final class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, dp);
    }
}
