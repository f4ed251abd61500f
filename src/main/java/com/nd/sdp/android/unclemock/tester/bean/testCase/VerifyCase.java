/*
 * Checks that an expression decoded into a BaseValueOf was invoked the expected number of times
 * during one run of the target. decode takes the count from a Verify annotation, and decodeSimple
 * fixes it at 1. doTest prepares the return value, empties the target's registered invocations,
 * invokes the target and then runs check. Mockito verification failures are rethrown as
 * UncleTestError messages that name the expression and the expected count.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Verify;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.imapp.fix.Hack;

import org.mockito.exceptions.verification.NeverWantedButInvoked;
import org.mockito.exceptions.verification.TooManyActualInvocations;

public class VerifyCase extends TestCase<Verify> {

    private String mVerifyTarget;

    private BaseValueOf mReturnValue;
    private boolean mIsUnMatch = false;

    /**
     * Stays -1 until decode, decodeSimple or setVerifyTimes assigns it, and check hands it to the
     * return value unchanged.
     */
    private int mTimes = -1;

    public VerifyCase(TestInfo testInfo) {
        super(testInfo);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(Verify annotation) {
        mVerifyTarget = annotation.value();
        mReturnValue = BaseValueOf.decode(annotation.value(), mTestInfo);
        mTimes = annotation.times();
    }

    public void decodeSimple(String expr) {
        mVerifyTarget = expr;
        mReturnValue = BaseValueOf.decode(expr, mTestInfo);
        mTimes = 1;
    }

    void setVerifyTimes(int times) {
        mTimes = times;
    }

    void verifyUnMatch() {
        mIsUnMatch = true;
    }

    @Override
    void prepare() {
        if (mReturnValue != null) {
            mReturnValue.prepareReturn(mTestInfo);
        }
        super.prepare();
    }

    /**
     * Invocations already registered on the spy, including any made while preparing, are removed
     * before invoke, so check counts only those of this run.
     */
    @Override
    public void doTest() {
        prepare();
        mTestInfo.clearInvocationList();
        mTestInfo.invoke();

        check();
    }

    /**
     * Requires decode or decodeSimple to have run first, since mReturnValue is used without a null
     * check. Each catch branch throws, so super.check is reached only when verification passes.
     */
    @Override
    void check() {
        mReturnValue.setVerifyTimes(mTimes);

        try {
            mReturnValue.assertVerify(mTestInfo);
            System.out.println(String.format("    %s执行了%s次", mVerifyTarget, mTimes));
        } catch (TooManyActualInvocations e) {
            String message = e.getMessage();
            String keyword = "But was ";
            // Reads the digits after "But was ", e.g. "But was 12 times" gives 12.
            int index = message.indexOf(keyword);
            int start = index < 0 ? -1 : index + keyword.length();
            int end = start;
            while (start >= 0 && end < message.length() && Character.isDigit(message.charAt(end))) {
                end++;
            }
            // Reached when "But was " is absent (start stays -1) or no digit follows it, so the
            // message reports an unknown count instead.
            if (end == start) {
                throw new UncleTestError(String.format("    %s执行了若干次，期望值是%s次",
                        mVerifyTarget, mTimes));
            }
            int a = Integer.parseInt(message.substring(start, end));
            throw new UncleTestError(String.format("    %s执行了%s次，期望值是%s次",
                    mVerifyTarget, a, mTimes));

        } catch (NeverWantedButInvoked e) {
            throw new UncleTestError(String.format("    %s执行了若干次，期望值是%s次",
                    mVerifyTarget, mTimes));
        }

        super.check();
    }
}
