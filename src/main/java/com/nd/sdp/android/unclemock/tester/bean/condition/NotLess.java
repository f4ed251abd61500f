/*
 * Models a "not less than" test condition: prepare feeds the right-hand value itself to the left
 * value so the check holds at its boundary, while prepareUnMatch feeds Tools.changeValue of it
 * with offset -1 so the check fails. Each rewrites the operator in the condition text to fit the
 * case being prepared.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

public class NotLess extends BaseCondition {
    //条件语句的statement
    public NotLess(TestInfo info, String left, String right) {
        super();
        mUnMatchOp = "<";
        decode(info, left, right);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        mWantedValue = mRightValue.getReturnValue();
        mCondition = mCondition.replace(mUnMatchOp, mMatchOp);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }


    @Override
    public void prepareUnMatch() {
        mWantedValue = Tools.changeValue(mLeftValue.getReturnValueType(), mRightValue.getReturnValue(), -1);
        mCondition = mCondition.replace(mMatchOp, mUnMatchOp);
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    boolean isMatch(Object left) {
        // A null left value never matches; otherwise both sides go through StringTools.castValue
        // first, so 5 against a right value of 5 matches.
        return left != null && (StringTools.castValue(left) >= StringTools.castValue(mRightValue.getReturnValue()));
    }

}
