/*
 * Colors part of a piece of IM text by wrapping it in a SpannableString with a foreground color
 * span.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * IM 文字的着色.
 */
public final class IMStringUtils {
    private IMStringUtils() {
    }

    /** 文字从 start 到 end 的部分着上 colorRes 的颜色 */
    public static CharSequence getSpannedContent(Context context, String text, int end, int colorRes, int start) {
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }
}
