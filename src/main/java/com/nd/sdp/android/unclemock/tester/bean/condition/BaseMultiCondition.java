/*
 * Base for conditions built from several sub-conditions, which are kept in order in mConditions.
 * mCount counts the preparation steps taken. prepareSome prepares one sub-condition to match or to
 * fail, copies its text and wanted value into this object, and advances mCount. getCondition lists
 * the sub-conditions, each on its own indented line.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class BaseMultiCondition extends BaseCondition {
    int mCount = 0;
    boolean mIsMatchAllCase;
    List<BaseCondition> mConditions = new ArrayList<>();

    public BaseMultiCondition() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    void prepareSome(BaseCondition condition, boolean isMatch) {
        if (isMatch) {
            condition.prepare();
        } else {
            condition.prepareUnMatch();
        }
        this.mCondition = condition.mCondition;
        this.mWantedValue = condition.mWantedValue;
        mCount++;
    }

    @Override
    public String getCondition(boolean... showWantedValue) {
        String result = "";
        // All sub-conditions are listed when every case is matched or nothing has been prepared
        // yet.
        if (mIsMatchAllCase || mCount <= 0) {
            for (BaseCondition condition : mConditions) {
                result += "\n          " + condition.getCondition(showWantedValue);
            }
        } else {
            // Otherwise only the first mCount are listed; with three sub-conditions and mCount 2,
            // two lines are printed, since later ones were not touched in ordinal mode.
            for (int i = 0; i < mConditions.size() && i < mCount; i++) {
                result += "\n          " + mConditions.get(i).getCondition(showWantedValue);
            }
        }
        return result;
    }

}
