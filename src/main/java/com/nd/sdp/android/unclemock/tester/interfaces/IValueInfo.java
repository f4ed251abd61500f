/*
 * Exposes a method name, parameter types and values, a return value, the getFromClass class and a
 * mockable flag.
 */
package com.nd.sdp.android.unclemock.tester.interfaces;

public interface IValueInfo<T> {
    Object getReturnValue();
    Class getFromClass();
    Class[] paramTypes();
    String methodName();
    Object[] params();
    boolean mockable();
}
