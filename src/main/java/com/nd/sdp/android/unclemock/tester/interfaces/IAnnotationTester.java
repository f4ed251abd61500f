/*
 * Declares a tester that runs on a target with a TestInfo subtype and returns a result object.
 */
package com.nd.sdp.android.unclemock.tester.interfaces;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;

/**
 * @param <T> 对应的TestInfo
 */
public interface IAnnotationTester<R, T extends TestInfo> {
    Object test(R target, T methodInfo);
}
