/*
 * Declares a test over one method of a target, given its class, its methods and fields, and a
 * caller name, and returns an int.
 */
package com.nd.sdp.android.unclemock.tester.interfaces;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public interface IDefensiveTester {
    int test(final Object target, final Class tClass, Method method, ArrayList<Method> tAllMethods, List<Field> tAllFields, String callerName);
}
