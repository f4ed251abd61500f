package com.nd.smartcan.commons.util.language;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the maker's commons library class of the same name: the class given as a type
 * argument of the generic superclass.
 */
public final class GenericsUtils {

    private GenericsUtils() {
    }

    public static Class getGenericClass(Class<?> cls, int index) {
        Type t = cls.getGenericSuperclass();
        while (!(t instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            t = cls.getGenericSuperclass();
        }
        if (!(t instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] args = ((ParameterizedType) t).getActualTypeArguments();
        if (index < 0 || index >= args.length) {
            return Object.class;
        }
        Type a = args[index];
        if (a instanceof ParameterizedType) {
            a = ((ParameterizedType) a).getRawType();
        }
        return a instanceof Class ? (Class) a : Object.class;
    }
}
