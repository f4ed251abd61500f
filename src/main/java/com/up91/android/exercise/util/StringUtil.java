package com.up91.android.exercise.util;

import android.text.TextUtils;

/**
 * Checks on text that the exercise and account screens share.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isMobile(String text) {
        return AccountValidator.isMobile(text);
    }
}
