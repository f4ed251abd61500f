/*
 * Stand-in for the live-video SDK's string helper (com.gensee.utils), which is not in this
 * project: only the member that the edu screens call.
 */
package com.gensee.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
