/*
 * Stand-in for the maker's skin library (com.nd.sdp.android.common.res.partialSkin): a drawable of the skin that is
 * in use. No skin package is loaded in this build, so there is none and callers use their own drawable.
 */
package com.nd.sdp.android.common.res.partialSkin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class PartialSkinUtils {
    private PartialSkinUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return null;
    }
}
