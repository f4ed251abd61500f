/*
 * Base for one parsed comparison between a left value, which gets mocked, and a right value, which
 * it is compared with. Subclasses override prepare and prepareUnMatch to choose mWantedValue and
 * push it into the left value through prepareForCondition. They also rewrite mCondition by
 * swapping mMatchOp and mUnMatchOp. Combined conditions use isMatch to check one condition's
 * chosen value against another. getCondition renders the text for reports, optionally with the
 * wanted value.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.imapp.fix.Hack;

public abstract class BaseCondition {

    TestInfo mInfo;
    String mCondition;
    String mMatchOp;
    String mUnMatchOp;

    /**
     * Defaults to true, so a condition that never resets it counts as fully tested after one
     * round.
     */
    boolean mAllConditionTested = true;
    BaseValueOf mRightValue;
    BaseValueOf mLeftValue;

    Object mWantedValue;

    public BaseCondition() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The left side is decoded first so that its return type can be given to an unknown right
     * side, such as a bare literal, before the right side prepares its return value.
     */
    void decode(TestInfo testInfo, String one, String other) {
        this.mInfo = testInfo;

        mLeftValue = BaseValueOf.decode(one, testInfo);
        Class oneType = mLeftValue.getReturnValueType();

        mRightValue = BaseValueOf.decode(other, testInfo);
        if (mRightValue instanceof ValueOfUnknown) {
            ((ValueOfUnknown)mRightValue).setFromClass(oneType);
        }
        mRightValue.prepareReturn(testInfo);
    }

    /**
     * 准备条件的值
     */
    public void prepare() {
    }

    /**
     * 准备一个不会做该条件的值
     */
    public void prepareUnMatch() {
    }

    /**
     * 判断是否满足条件
     * @param object 需要判断的值
     * @return 判断结果
     */
    boolean isMatch(Object object) {
        // Defaults to false, so a subclass that does not override it never accepts another
        // condition's value.
        return false;
    }

    /**
     * 判断是否不满足条件
     * @param object 需要判断的值
     * @return 判断结果
     */
    boolean isUnMatch(Object object) {
        return false;
    }

    /**
     * 获取被模拟方法的判断条件
     * @return 判断条件字符串
     */
    public String getCondition(boolean... showWantedValue) {
        return getConditionCommon(showWantedValue);
    }

    String getConditionCommon(boolean[] showWantedValue) {
        String wantedValue = "";
        // Only the first flag of the varargs array is read; a null or empty array gives the bare
        // condition text.
        if (showWantedValue != null && showWantedValue.length > 0 && showWantedValue[0]) {
            // A wanted value whose class name contains "$$" is shown as the condition text in
            // parentheses instead of through its string form.
            if (mWantedValue != null && mWantedValue.getClass().getName().contains("$$")) {
                wantedValue = mCondition + "(" + mCondition + ")";
            } else {
                wantedValue = mCondition + getWantedValueString();
            }
        } else {
            wantedValue = mCondition;
        }
        return wantedValue;
    }

    String getWantedValueString() {
        // An empty string is printed as "" so that it stays visible; a left statement "a" with
        // wanted value 3 renders as "   (a = 3)".
        return "".equals(mWantedValue) ? ("   (" + mLeftValue.getStatement() + " = \"\")") :
            ("   (" + mLeftValue.getStatement() + " = " + mWantedValue + ")");
    }

    public void setCondition(String condition) {
        this.mCondition = condition;
    }

    public void setMatchOp(String matchOp) {
        this.mMatchOp = matchOp;
    }

    public boolean isAllConditionTested() {
        return mAllConditionTested;
    }

    public BaseValueOf getLeftValue() {
        return mLeftValue;
    }
}
