/*
 * Handles an equality test, or a bare boolean expression when no right side is given, which is
 * then compared with true. prepare gives the left value the right side's value. prepareUnMatch
 * replaces it with a value from Tools.getDifferentValue for the left type and swaps the operator
 * text to "!=".
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

public class Equal extends BaseCondition {

    public Equal(TestInfo testInfo, String one, String other) {
        this.mUnMatchOp = "!=";
        this.mInfo = testInfo;

        mLeftValue = BaseValueOf.decode(one, testInfo);
        Class oneType = mLeftValue.getReturnValueType();

        if (other != null) {
            mRightValue = BaseValueOf.decode(other, testInfo);
            if (mRightValue instanceof ValueOfUnknown) {
                ((ValueOfUnknown)mRightValue).setFromClass(oneType);
            }
        } else if (oneType == boolean.class || oneType == Boolean.class) {
            mRightValue = new ValueOfUnknown("true");
            ((ValueOfUnknown)mRightValue).setFromClass(oneType);
        } else {
            throw new UncleTestError("%s的返回值不是布尔型", one);
        }

        mRightValue.prepareReturn(testInfo);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        mWantedValue = mRightValue.getReturnValue();
        // mCondition and mMatchOp must be set through setCondition and setMatchOp before this
        // runs, since String.replace throws NullPointerException on a null target or receiver.
        mCondition = mCondition.replace(mUnMatchOp, mMatchOp);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    public void prepareUnMatch() {
        // Reference check: this acts only while the wanted value is still the one taken from the
        // right side. A second call keeps the different value already set.
        if (mWantedValue == null) {
            mWantedValue = mRightValue.getReturnValue();
        }
        if (mWantedValue != mRightValue.getReturnValue()) {
            return;
        }
        mCondition = mCondition.replace(mMatchOp, mUnMatchOp);
        // The different value is chosen for the left value's own type, so the mocked return stays
        // type-compatible.
        mWantedValue = Tools.getDifferentValue(mLeftValue.getReturnValueType(), mWantedValue);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    boolean isMatch(Object value) {
        // Compares against the right side's value through StringTools.isEqual.
        return StringTools.isEqual(value, mRightValue.getReturnValue());
    }
}
