/*
 * Stand-in for the maker's skin library (com.nd.android.skin.core): applies a view attribute from the current
 * skin. Only the default skin exists in this build, so the app's own resource is applied.
 */
package com.nd.android.skin.core;

import android.content.Context;
import android.view.View;

public final class SkinViewManager {
    private static final SkinViewManager INSTANCE = new SkinViewManager();

    public static SkinViewManager getInstance() {
        return INSTANCE;
    }

    public void applyAttr(Context context, View view, String attrName, int resId) {
        if ("background".equals(attrName)) {
            view.setBackgroundResource(resId);
        }
    }
}
