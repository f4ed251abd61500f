/*
 * Base for annotation-driven test cases, generic over the annotation type: a subclass fills it
 * from the annotation in decode and runs it in doTest. The shared cycle is prepare, invoke and
 * check. prepare readies every verify sub-case and the optional assign; invoke calls the method
 * under test and keeps its result. check checks every verify sub-case and the assign, then resets
 * the test info.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Verify;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfAssign;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public abstract class TestCase <T> {
    TestInfo mTestInfo;
    ValueOfAssign mAssign;
    /**
     * Result of the last invoke; VerifiesCase also matches it against an expected exception class.
     */
    Object mActualValue;
    List<VerifyCase> mVerifyCases = new ArrayList<VerifyCase>();
    /**
     * Nesting level; getBlank turns it into two spaces per level for log indentation, so depth 2
     * gives four spaces.
     */
    private int mDepth = 0;

    public TestCase(TestInfo param) {
        mTestInfo = param;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void doTest();

    public abstract void decode(T annotation);

    void prepare() {
        for (VerifyCase verifyCase : mVerifyCases) {
            verifyCase.prepare();;
        }
        if (mAssign != null) {
            mAssign.prepareReturn(mTestInfo);
        }
    }

    public void setTestInfo(TestInfo param) {
        mTestInfo = param;
    }

    /**
     * 这里的解析就是处理Verify，保证能解析Verify注解内容
     */
    void decodeVerifies(String simpleVerifies, Verify[] verifies) {
        // When simple expressions are given, only they are used and the @Verify array is ignored;
        // their sub-cases keep depth 0, while @Verify sub-cases go one level deeper than this
        // case.
        if (MockUtils.isEmpty(simpleVerifies)) {
            addSubCase(verifies);
        } else {
            List<String> expressions = StringTools.splitString(simpleVerifies, ",");
            for (String expression : expressions) {
                VerifyCase verifyCase = new VerifyCase(mTestInfo);
                verifyCase.decodeSimple(expression);
                mVerifyCases.add(verifyCase);
            }
        }
    }

    /**
     * 解析@Verify注解，增加子用例
     */
    void addSubCase(Verify[] mVerifies) {
        if (mVerifies.length > 0) {
            for (Verify vf : mVerifies) {
                VerifyCase verifyCase = new VerifyCase(mTestInfo);
                verifyCase.decode(vf);
                verifyCase.setDepth(mDepth + 1);
                mVerifyCases.add(verifyCase);
            }
        }
    }

    void decodeAssign(String assign) {
        if (!MockUtils.isEmpty(assign)) {
            mAssign = new ValueOfAssign(assign, mTestInfo);
        }
    }

    void setDepth(int mDepth) {
        this.mDepth = mDepth;
    }

    String getBlank() {
        String blank = "";
        for (int i = 0; i < mDepth; i++) {
            blank += "  ";
        }
        return blank;
    }

    /**
     * 检测Verify信息
     */
    void check() {
        for (VerifyCase verifyCase : mVerifyCases) {
            verifyCase.check();
        }
        if (mAssign != null) {
            mAssign.assertVerify(mTestInfo);
        }
        // The reset comes last, so each check closes one run.
        mTestInfo.reset();
    }

    void invoke() {
        // The invocation list is cleared before each call, so each run begins with an empty list.
        mTestInfo.clearInvocationList();
        mActualValue = mTestInfo.invoke();
    }
}
