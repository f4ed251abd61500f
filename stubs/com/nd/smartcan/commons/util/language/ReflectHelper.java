package com.nd.smartcan.commons.util.language;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the maker's commons library class of the same name: method lookup (public or
 * declared, up the class chain) and invocation.
 */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... types) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invoke(Method method, Object target, Object... args)
            throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, args);
    }
}
