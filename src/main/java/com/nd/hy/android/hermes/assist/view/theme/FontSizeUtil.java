package com.nd.hy.android.hermes.assist.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.up91.android.exercise.R;

/**
 * Text sizes of the exercise screens, from the FontSize attributes of the current theme.
 */
public final class FontSizeUtil {

    /** The normal size, for a theme that sets none. */
    private static final float DEFAULT_SP = 14;

    private FontSizeUtil() {
    }

    /** The size in sp of the FontSize attribute at index (an R.styleable.FontSize_* index). */
    public static float getFontSize(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(R.styleable.FontSize);
        try {
            float px = a.getDimension(index, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SP,
                    context.getResources().getDisplayMetrics()));
            return px / context.getResources().getDisplayMetrics().scaledDensity;
        } finally {
            a.recycle();
        }
    }
}
