/*
 * Handles a greater-than test. prepare gives the left value the right side's value shifted by +1
 * through Tools.changeValue for the left type. prepareUnMatch gives it exactly the right side's
 * value; with a right side of 10, the left becomes 10 and "10 > 10" fails. isMatch rejects null
 * and compares the values numerically through StringTools.castValue.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

public class More extends BaseCondition {

    public More(TestInfo testInfo, String one, String other) {
        this.mUnMatchOp = "<=";
        decode(testInfo, one, other);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        mWantedValue = mRightValue.getReturnValue();
        mWantedValue = Tools.changeValue(mLeftValue.getReturnValueType(), mWantedValue, 1);
        mCondition = mCondition.replace(mUnMatchOp, mMatchOp);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    public void prepareUnMatch() {
        mWantedValue = mRightValue.getReturnValue();
        mCondition = mCondition.replace(mMatchOp, mUnMatchOp);
        // Equality is the boundary case that fails ">" while staying closest to matching.
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    boolean isMatch(Object value) {
        return value == null ?
                false :
                StringTools.castValue(value) > StringTools.castValue(mRightValue.getReturnValue());
    }
}
