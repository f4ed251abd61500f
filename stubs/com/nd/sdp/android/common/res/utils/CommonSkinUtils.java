// Stand-in for the maker's common resource library skin helpers: without a skin package the
// app's own resources are the skin.
package com.nd.sdp.android.common.res.utils;

import android.content.Context;
import android.content.res.ColorStateList;

public final class CommonSkinUtils {

    private CommonSkinUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorStateList(Context context, int colorId) {
        return context.getResources().getColorStateList(colorId);
    }
}
