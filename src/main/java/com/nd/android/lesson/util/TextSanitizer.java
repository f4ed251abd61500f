/*
 * Removes control characters, then trims: "\tab\n" becomes "ab".
 */
package com.nd.android.lesson.util;

/**
 * 表单文字：去掉首尾空白和控制字符（换行等）。
 */
public final class TextSanitizer {

    public static String sanitize(String text) {
        return text.replaceAll("\\p{Cntrl}", "").trim();
    }
}
