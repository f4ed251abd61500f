/*
 * Splits an "&&" condition into sub-conditions through ConditionFactory and merges any two that
 * test the same left value into a CombinedAndCondition. It then drives them over repeated prepare
 * and prepareUnMatch calls, and each call sets up the mocks for one test case. prepare makes every
 * sub-condition match. prepareUnMatch either fails the sub-conditions one at a time in order, with
 * mCount as the cursor, or walks the case patterns in mAllCase. mAllConditionTested becomes true
 * once the last case has been prepared, and isAllConditionTested exposes it.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.ConditionFactory;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * with &&
 */
public class AndCondition extends BaseMultiCondition {

    /**
     * Case patterns for the current number of sub-conditions; getCaseDetail turns each entry into
     * one boolean per sub-condition, where true means prepare and false means prepareUnMatch.
     */
    String[] mAllCase;

    public AndCondition(TestInfo testInfo, String condition, boolean isMatchAllCase) {
        mIsMatchAllCase = isMatchAllCase;
        this.mInfo = testInfo;
        // Mixed operators are rejected up front because the split on "&&" below would leave "||"
        // inside a sub-condition's text.
        if (condition.contains("||")) {
            throw new UncleTestError("不支持“&&”与“||”混合条件");
        }

        String[] conditions = condition.split("&&");
        List<BaseCondition> allConditions = new ArrayList<>();
        for (String subCon : conditions) {
            BaseCondition con = ConditionFactory.getInstance().getCondition(testInfo, subCon);
            // An earlier sub-condition with an equal left value is merged with this one, so "a > 1
            // && a < 5" becomes one entry; a third condition on the same value throws, because the
            // earlier entry is already combined.
            for (BaseCondition condition1 : allConditions) {
                if (condition1.getLeftValue().equals(con.getLeftValue())) {
                    if (condition1 instanceof CombinedAndCondition) {
                        throw new UncleTestError("不支持的判断语句：" + condition);
                    }
                    con = new CombinedAndCondition(condition1, con);
                    // The earlier entry is removed and the merged one is appended below, so the
                    // merged entry moves to the later sub-condition's position; the break keeps
                    // the loop from going on over the modified list.
                    allConditions.remove(condition1);
                    break;
                }
            }

            allConditions.add(con);
        }
        mConditions.addAll(allConditions);

        // Computed after merging, so the pattern count follows the merged size rather than the
        // number of "&&" parts.
        mAllCase = StringTools.getAllMatchCase(mConditions.size());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        // Starts true and ANDs in each sub-condition's flag after preparing it, so the whole is
        // done only when every sub-condition is.
        mAllConditionTested = true;
        for (BaseCondition condition : mConditions) {
            condition.prepare();
            mAllConditionTested = mAllConditionTested && condition.mAllConditionTested;
        }
        super.prepare();
    }

    @Override
    public void prepareUnMatch() {
        if (!mIsMatchAllCase) {
            prepareOrdinal();
        } else {
            prepareUnOrdinal();
        }
    }

    /**
     * On the call where mCount is k, sub-conditions before k match, sub-condition k fails, and
     * later ones are left untouched by the break. With three sub-conditions, call 0 fails the
     * first, call 1 fails the second, and call 2 fails the third and marks the whole as tested.
     */
    private void prepareOrdinal() {
        mAllConditionTested = false;

        for (int i = 0; i < mConditions.size(); i++) {
            BaseCondition condition = mConditions.get(i);
            if (i == mCount) {
                condition.prepareUnMatch();
                break;
            }
            condition.prepare();
        }
        mCount++;
        if (mCount == mConditions.size()) {
            mAllConditionTested = true;
        }
    }

    private void prepareUnOrdinal() {
        // Fewer than four sub-conditions are walked through every pattern; the entry at
        // mAllCase.length - 1 is never prepared here, and once mCount reaches it, further calls
        // change nothing.
        if (mConditions.size() < 4) {
            if (mCount != mAllCase.length - 1) {
                mAllConditionTested = false;

                boolean[] caseDetail = StringTools.getCaseDetail(mAllCase[mCount]);
                // last condition prepared as unmatched in this case
                BaseCondition currCondition = null;
                for (int i = 0; i < mConditions.size(); i++) {
                    BaseCondition condition = mConditions.get(i);
                    if (caseDetail[i]) {
                        condition.prepare();
                    } else {
                        condition.prepareUnMatch();
                        currCondition = condition;
                    }
                }

                // A failed nested multi-condition may need several calls to cover its own cases,
                // so the pattern cursor moves on only once it reports all tested; a plain
                // condition moves it at once. Only the last failed sub-condition is checked.
                if (currCondition instanceof BaseMultiCondition) {
                    if (currCondition.isAllConditionTested()) {
                        mCount++;
                    }
                } else {
                    mCount++;
                }
                if (mCount == mAllCase.length - 1) {
                    mAllConditionTested = true;
                }
            }

        } else {
            // With four or more sub-conditions, every one is failed in a single call and the
            // condition is marked done.
            System.out.println("        *****判断的条件太多，无法遍历所有可能的case");
            for (int i = 0; i < mConditions.size(); i++) {
                BaseCondition condition = mConditions.get(i);
                condition.prepareUnMatch();
            }
            mAllConditionTested = true;
        }
    }
}
