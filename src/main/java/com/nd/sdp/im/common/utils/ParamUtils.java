/*
 * Argument checks that throw at once: a null check and a type check each throw with the given
 * message, and isListEmpty treats null like an empty list.
 */
package com.nd.sdp.im.common.utils;

import java.util.List;

public final class ParamUtils {

    private ParamUtils() {
    }

    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static <T> T checkInstanceOf(Object obj, Class<T> clazz, String message) {
        // A null obj is rejected too, since isInstance(null) is false.
        if (!clazz.isInstance(obj)) {
            throw new IllegalArgumentException(message);
        }
        // The cast cannot fail once isInstance has passed.
        return clazz.cast(obj);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
