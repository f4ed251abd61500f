/*
 * Handles a bare boolean expression, optionally negated with a leading "!". The constructor
 * requires a boolean return type. For a dotted chain containing an "equals(" call whose receiver
 * type is not mockable, it retargets the left value to the receiver and the right value to the
 * argument. prepare and prepareUnMatch then give the receiver an equal or a different value
 * instead of a boolean. mIsNot decides which truth value or which equal or different value each of
 * them uses.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class Judgement extends BaseCondition {

    private String mJudgement;
    private boolean mIsNot;

    public Judgement(TestInfo testInfo, String judgement) {
        this.mInfo = testInfo;
        this.mJudgement = judgement;
        // Only a leading "!" after trimming marks the expression as negated.
        mIsNot = judgement.trim().startsWith("!");

        // Every "!" is removed before decoding, not only the leading one.
        mLeftValue = BaseValueOf.decode(mJudgement.replace("!", ""), testInfo);
        Class returnValueType = mLeftValue.getReturnValueType();
        if (returnValueType == boolean.class || returnValueType == Boolean.class) {
            List<String> subStr = StringTools.splitString(judgement, ".");
            if (subStr.size() > 1) {
                for (String sub : subStr) {
                    if (sub.contains("equals(")) {
                        // lvStr is the text before the dot that precedes the equals segment, so
                        // "name.equals(x)" gives receiver "name" and argument "x".
                        String lvStr = judgement.substring(0, judgement.indexOf(sub) - 1);

                        BaseValueOf baseValueOf = BaseValueOf.decode(lvStr, testInfo);
                        // A mockable receiver leaves the whole expression as the left value, with
                        // no right value.
                        if (!ClassTools.isMockable(baseValueOf.getReturnValueType())) {
                            mRightValue = BaseValueOf.decode(StringTools.getParam(sub), testInfo);
                            mLeftValue = baseValueOf;
                        }

                    }
                }
            }
        } else {
            throw new UncleTestError("无法识别的判断语句：%s", judgement);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        // The target truth value is the opposite of mIsNot; for "!isEmpty()", prepare mocks false.
        boolean judgementValue = mIsNot ? false : true;
        if (mRightValue != null) {
            mRightValue.prepareReturn(mInfo);
            // A negated equals call is satisfied by a value different from the argument, and a
            // plain one by the argument itself.
            mLeftValue.prepareForCondition(mInfo, mIsNot
                    ? Tools.getDifferentValue(mRightValue.getReturnValueType(), mRightValue.getReturnValue())
                    : mRightValue.getReturnValue());
        } else {
            mLeftValue.prepareForCondition(mInfo, judgementValue);
        }
        // The text always reads "= true" after prepare, and the expression keeps its own "!",
        // while mWantedValue holds the raw mocked boolean.
        mCondition = mJudgement + " = true";
        mWantedValue = judgementValue;
    }

    @Override
    public void prepareUnMatch() {
        boolean wantedValue = mIsNot ? true : false;
        if (mRightValue != null) {
            mRightValue.prepareReturn(mInfo);
            // Failing an equals check means giving the receiver a value different from the
            // argument; failing a negated one means giving it the argument itself.
            Object randomValue = mIsNot ? mRightValue.getReturnValue()
                    : Tools.getDifferentValue(mRightValue.getReturnValueType(), mRightValue.getReturnValue());
            mLeftValue.prepareForCondition(mInfo, randomValue);
        } else {
            mLeftValue.prepareForCondition(mInfo, wantedValue);
        }
        mWantedValue = wantedValue;
        mCondition = mJudgement + " = false";
    }

    @Override
    String getWantedValueString() {
        if (mRightValue != null) {
            return "    (!" + StringTools.keepNew(mJudgement) + ")";
        } else {
            return super.getWantedValueString();
        }
    }
}
