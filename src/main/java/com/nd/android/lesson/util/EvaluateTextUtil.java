/*
 * Normalizes evaluation text: " a \n\n b " becomes "a\nb"; null throws.
 */
package com.nd.android.lesson.util;

/**
 * 评价文字：去掉首尾空白，连续的空行合并为一个换行。
 */
public final class EvaluateTextUtil {

    public static String formatContent(String content) {
        return content.trim().replaceAll("\\s*\\n\\s*", "\n");
    }
}
