/*
 * Runs verify sub-cases and an optional assign check on a method, as a @Verifies annotation
 * declares, optionally under IF, ELSE_IF and ELSE conditions. Without conditions it makes one
 * prepare, invoke and check run. With conditions, the IF case runs until it reports all conditions
 * tested, while ELSE_IF and ELSE run once each. After each conditional run it tests either an
 * expected exception or the condition's own check.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Verifies;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

import org.junit.Assert;

/**
 * Verifies 测试用例
 */
public class VerifiesCase extends TopCase<Verifies> {
    private int mTimes = -1;

    public VerifiesCase(TestInfo param) {
        super(param);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(Verifies annotation) {
        decodeIfElse(annotation.IF(), annotation.ELSE_IF(), annotation.ELSE());
        decodeVerifies(annotation.simpleVerifies(), annotation.verifies());
        decodeAssign(annotation.assign());
    }

    @Override
    void prepare() {
        super.prepare();
    }

    @Override
    public void doTest() {
        // ELSE_IF and ELSE are run only when an IF case exists.
        if (mIfCase != null) {
            mConditionalCase = mIfCase;
            test();
            // The IF case runs once first, then again for as long as mAllConditionTested is false.
            while (!mConditionalCase.mAllConditionTested) {
                test();
            }
            if (mElseIfCase != null) {
                mConditionalCase = mElseIfCase;
                test();
            }
            if (mElseCase != null) {
                mConditionalCase = mElseCase;
                test();
            }
        } else {
            test();
        }
    }


    private void test() {
        if (mConditionalCase != null) {
            // The condition is prepared before the base prepare, and its text is logged before the
            // call.
            mConditionalCase.prepare();
            System.out.println("输入条件：" + mConditionalCase.getCondition());
        }
        prepare();
        invoke();
        check();
        //指定了期望异常时，检查是否抛出该异常；否则根据mConditionalCase检测
        if (mConditionalCase != null) {
            // An expected exception replaces the condition's check: the result of invoke must be
            // an instance of that class, otherwise Assert.fail ends the test.
            Class expException = mConditionalCase.getException();
            if (expException != null) {
                if (expException.isInstance(mActualValue)) {
                    System.out.println(String.format("    抛出异常：" + expException.getSimpleName() + ".class测试通过"));
                } else {
                    System.out.println(String.format("    未抛出异常：" + expException.getSimpleName() + ".class，测试失败"));
                    Assert.fail("未抛出异常：" + expException.getSimpleName() + ".class");
                }
            } else {
                mConditionalCase.check();
            }

        }
    }
}
