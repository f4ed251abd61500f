/*
 * Declares a test step on a container value, given a TestMethodInfo and a reflected Field.
 */
package com.nd.sdp.android.unclemock.tester.interfaces;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;

import java.lang.reflect.Field;

public interface IContainerActionTester<T> {
    void test(T value, TestMethodInfo testMethodInfo, Field field);
}
