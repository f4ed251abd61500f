/*
 * Joins two conditions on the same left value that must hold together. prepare makes mOne match
 * and then checks that mAnother also accepts that same value, throwing UncleTestError when it does
 * not. prepareUnMatch fails mOne on the first call and mAnother on later calls, and marks the pair
 * as tested after the second call.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.imapp.fix.Hack;

public class CombinedAndCondition extends BaseMultiCondition {

    private final BaseCondition mOne;
    private final BaseCondition mAnother;

    public CombinedAndCondition(BaseCondition one, BaseCondition another) {
        mOne = one;
        mAnother = another;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BaseValueOf getLeftValue() {
        return mOne.getLeftValue();
    }

    @Override
    public void prepare() {
        mOne.prepare();
        // getCondition(false) gives the plain texts without wanted values.
        mCondition = mOne.getCondition(false) + " && " + mAnother.getCondition(false);

        // Only mOne picks the value, so the pair is satisfiable only if whatever mOne chose also
        // passes mAnother.isMatch.
        if (!mAnother.isMatch(mOne.mWantedValue)) {
            throw new UncleTestError("无法满足的条件：" + mCondition);
        }
        mWantedValue = mOne.mWantedValue;
        mLeftValue = mOne.getLeftValue();
    }

    @Override
    public void prepareUnMatch() {
        mAllConditionTested = false;
        // prepareSome increments mCount, so the first call fails mOne and every later call fails
        // mAnother.
        if (mCount == 0) {
            prepareSome(mOne, false);
        } else {
            prepareSome(mAnother, false);
            mAllConditionTested = true;
        }
    }

    @Override
    public String getCondition(boolean... showWantedValue) {
        return getConditionCommon(showWantedValue);
    }
}
