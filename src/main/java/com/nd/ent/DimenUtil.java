/*
 * Resolves a dimension resource to whole pixels for the current display, rounding so any nonzero
 * size gives at least one pixel.
 */
package com.nd.ent;

import android.content.Context;
import android.support.annotation.DimenRes;

/**
 * 尺寸资源工具
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * 尺寸资源的像素值（取整）
     */
    public static int getPixelSize(Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
