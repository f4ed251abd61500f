/*
 * Joins two conditions on the same left value where either one may hold. prepare satisfies mOne on
 * the first call and mAnother on later calls, and marks the pair as tested after the second call.
 * prepareUnMatch fails both in one call and checks that mAnother's failing value does not still
 * satisfy mOne.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.imapp.fix.Hack;

public class CombinedOrCondition extends BaseMultiCondition {

    private BaseCondition mOne;
    private BaseCondition mAnother;

    public CombinedOrCondition(BaseCondition one, BaseCondition another) {
        mOne = one;
        mAnother = another;
        // Unlike the AND form, the left value is copied here at construction, so it is set before
        // any preparation.
        mLeftValue = mOne.getLeftValue();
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
        mAllConditionTested = false;
        if (mCount == 0) {
            prepareSome(mOne, true);
        } else {
            prepareSome(mAnother, true);
            mAllConditionTested = true;
        }
    }

    @Override
    public void prepareUnMatch() {
        // Failing the pair needs only this one call, so it is marked tested immediately.
        mAllConditionTested = true;
        mOne.prepareUnMatch();
        mAnother.prepareUnMatch();
        mWantedValue = mAnother.mWantedValue;
        // Both failed parts are shown joined by " && " because neither may hold.
        mCondition = mOne.getCondition() + " && " + mAnother.getCondition();
        // If mAnother's failing value still satisfies mOne, no value fails both.
        if (mOne.isMatch(mAnother.mWantedValue)) {
            throw new UncleTestError("无法满足的条件：" + mCondition);
        }
    }

    @Override
    public String getCondition(boolean... showWantedValue) {
        return getConditionCommon(showWantedValue);
    }
}
