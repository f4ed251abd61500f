/*
 * Null-safe CharSequence checks: null counts as empty, and two nulls are equal.
 */
package com.nd.ent;

public class StringUtil2 {

    public static boolean isEmpty( CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(CharSequence str1, CharSequence str2) {
        if (str1 == null) {
            return str2 == null;
        }

        return str2 != null && str1.equals(str2);
    }
}
