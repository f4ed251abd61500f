/*
 * Maps each test annotation class to the TestCase class that runs it, and builds a new test case
 * per request through one eagerly created shared instance.
 */
package com.nd.sdp.android.unclemock.tester;

import com.nd.sdp.android.unclemock.annotations.Return;
import com.nd.sdp.android.unclemock.annotations.Setter;
import com.nd.sdp.android.unclemock.annotations.SimpleOutput;
import com.nd.sdp.android.unclemock.annotations.SimpleSetter;
import com.nd.sdp.android.unclemock.annotations.Verifies;
import com.nd.sdp.android.unclemock.annotations.Verify;
import com.nd.sdp.android.unclemock.common.BaseFactory;
import com.nd.sdp.android.unclemock.tester.bean.testCase.ReturnCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.SetterCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.SimpleOutputCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.SimpleSetterCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.TestCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.VerifiesCase;
import com.nd.sdp.android.unclemock.tester.bean.testCase.VerifyCase;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.imapp.fix.Hack;

public class TestCaseFactory extends BaseFactory<Class, Class<? extends TestCase>> {
    private static TestCaseFactory mInstance = new TestCaseFactory();

    public static TestCaseFactory getInstance() {
        return mInstance;
    }

    /**
     * Keys are the annotation classes themselves, so a lookup needs the exact annotation type,
     * such as Verify.class.
     */
    private TestCaseFactory() {
        register(Verify.class, VerifyCase.class);
        register(Return.class, ReturnCase.class);
        register(Setter.class, SetterCase.class);
        register(SimpleSetter.class, SimpleSetterCase.class);
        register(Verifies.class, VerifiesCase.class);
        register(SimpleOutput.class, SimpleOutputCase.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Unlike the tester factories, a fresh TestCase is created on each call, with testInfo as the
     * only constructor argument passed to ClassTools.newInstance; an annotation with no registered
     * case yields null rather than an error, so callers must check the result.
     */
    public TestCase getTestCase(Class annotationClass, TestInfo testInfo) {
        Class testCaseClass = get(annotationClass);
        if (testCaseClass != null) {
            return (TestCase) ClassTools.newInstance(testCaseClass, new Object[]{testInfo});
        } else {
            return null;
        }
    }
}
