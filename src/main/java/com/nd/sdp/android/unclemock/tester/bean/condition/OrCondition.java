/*
 * Builds an OR condition from a "||" expression and, over repeated prepare calls, steps the
 * sub-conditions through their match and unmatch combinations until isAllConditionTested turns
 * true. The constructor asks ConditionFactory for one condition per operand and merges two
 * operands with equal left values into a CombinedOrCondition. Without isMatchAllCase,
 * prepareOrdinal makes one operand true per call; with it, prepareUnOrdinal walks the patterns
 * from StringTools.getAllMatchCase. Both advance the shared mCount between calls.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.ConditionFactory;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class OrCondition extends BaseMultiCondition {
    String[] mAllCase;

    public OrCondition(TestInfo info, String condition, boolean isMatchAllCase) {
        mIsMatchAllCase = isMatchAllCase;
        mInfo = info;
        if (condition.contains("&&")) {
            throw new UncleTestError("不支持“&&”与“||”混合条件");
        }

        String[] conditions = condition.split("\\|\\|");
        //所有的条件语句
        List<BaseCondition> conditionStack = new ArrayList<>();
        BaseCondition tempCondition;
        BaseCondition baseCondition;
        //将两两相对条件合并
        for (String temp : conditions) {
            baseCondition = ConditionFactory.getInstance().getCondition(info, temp);
            for (BaseCondition stackCondition : conditionStack) {
                // Operands on the same left value, as in "a > 1 || a < -1 || b == 2", become
                // [CombinedOrCondition(a > 1, a < -1), b == 2]; a third operand on an already
                // paired left value throws.
                if (stackCondition.getLeftValue().equals(baseCondition.getLeftValue())) {
                    if (stackCondition instanceof CombinedOrCondition) {
                        throw new UncleTestError("不支持的判断语句：" + condition);
                    }
                    tempCondition = new CombinedOrCondition(stackCondition, baseCondition);
                    // The removal inside the for-each is followed at once by break, so the
                    // iterator is never advanced after the list changes.
                    conditionStack.remove(stackCondition);
                    baseCondition = tempCondition;
                    break;
                }
            }
            conditionStack.add(baseCondition);
        }
        mConditions.addAll(conditionStack);
        mAllCase = StringTools.getAllMatchCase(mConditions.size());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void prepare() {
        if (!mIsMatchAllCase) {
            //顺序执行
            prepareOrdinal();
        } else {
            prepareUnOrdinal();
        }
        super.prepare();
    }

    private void prepareOrdinal() {
        mAllConditionTested = false;
        for (int i = 0; i < mConditions.size(); i++) {
            BaseCondition temp = mConditions.get(i);
            // Earlier operands are forced false, the one at mCount is made true and later ones are
            // left untouched; with three operands, calls one to three make operand 0, 1, then 2
            // the first true one, and the third call sets the done flag.
            if (i == mCount) {
                temp.prepare();
                break;
            } else {
                temp.prepareUnMatch();
            }
        }
        mCount++;
        if (mCount == mConditions.size()) {
            mAllConditionTested = true;
        }
    }

    private void prepareUnOrdinal() {
        if (mConditions.size() < 4) {
            mAllConditionTested = false;
            boolean[] caseDetail = StringTools.getCaseDetail(mAllCase[mCount]);
            // last condition that was prepared to match
            BaseCondition baseCondition = null;
            for (int i = 0; i < mConditions.size(); i++) {
                BaseCondition temp = mConditions.get(i);
                if (caseDetail[i]) {
                    temp.prepareUnMatch();
                } else {
                    temp.prepare();
                    baseCondition = temp;
                }
            }
            // mCount only moves on once a nested multi-condition that was prepared to match has
            // covered its own cases; when every flag is true, baseCondition stays null and mCount
            // advances.
            if (baseCondition instanceof BaseMultiCondition) {
                if (baseCondition.isAllConditionTested()) {
                    mCount++;
                }
            } else {
                mCount++;
            }
            if (mCount == mAllCase.length - 1) {
                mAllConditionTested = true;
            }
        } else {
            System.out.println("        *****判断的条件太多，无法遍历所有可能的case");
            for (int i = 0; i < mConditions.size(); i++) {
                mConditions.get(i).prepare();
            }
            mAllConditionTested = true;
        }
    }

    @Override
    public void prepareUnMatch() {
        for (BaseCondition condition : mConditions) {
            condition.prepareUnMatch();
        }
        mAllConditionTested = true;
    }
}
