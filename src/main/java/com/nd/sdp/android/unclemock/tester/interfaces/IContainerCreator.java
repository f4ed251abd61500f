/*
 * Describes a container factory and its flags for null keys, null values and replaceWhenExist.
 */
package com.nd.sdp.android.unclemock.tester.interfaces;

public interface IContainerCreator<T> {
    boolean acceptNullKey();
    boolean acceptNullValue();
    T create();
    boolean replaceWhenExist();
}
