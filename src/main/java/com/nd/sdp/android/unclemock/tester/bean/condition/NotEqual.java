/*
 * Handles an inequality test. prepare gives the left value something different from the right
 * side's value. prepareUnMatch gives it that value itself and swaps the operator text back to "=".
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

public class NotEqual extends BaseCondition {
    public NotEqual(TestInfo testInfo, String one, String other) {
        this.mUnMatchOp = "=";
        decode(testInfo, one, other);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        Object oth = mRightValue.getReturnValue();
        // The text is rewritten to the match operator only when it lacks "!=". "==" is tried
        // first, because replacing the single "=" of mUnMatchOp inside "==" would put the operator
        // in twice.
        if (!mCondition.contains("!=")) {
            if (mCondition.contains("==")) {
                mCondition = mCondition.replace("==", mMatchOp);
            } else {
                mCondition = mCondition.replace(mUnMatchOp, mMatchOp);
            }
        }

        // The different value is chosen for the right side's source class rather than the left
        // value's return type.
        mWantedValue = Tools.getDifferentValue(mRightValue.getFromClass(), oth);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    public void prepareUnMatch() {
        mWantedValue = mRightValue.getReturnValue();
        mCondition = mCondition.replace(mMatchOp, mUnMatchOp);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    boolean isMatch(Object value) {
        // Matches whenever StringTools.isEqual reports the value unequal to the right side's
        // value.
        return !StringTools.isEqual(value, mRightValue.getReturnValue());
    }
}
