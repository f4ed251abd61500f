/*
 * Holds the state shared by the If, ElseIf and Else branch cases: the decoded condition, the
 * expected return value or values, the expected exception and a flag telling whether the
 * condition's cases are exhausted. Subclasses decode their annotation through decodeCondition and
 * decodeReturnValue, then set mAllConditionTested in their prepare from the condition.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.NONE;
import com.nd.sdp.android.unclemock.tester.bean.condition.AndCondition;
import com.nd.sdp.android.unclemock.tester.bean.condition.BaseCondition;
import com.nd.sdp.android.unclemock.tester.bean.condition.OrCondition;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有条件的case
 */
public abstract class ConditionalCase<T> extends TestCase<T> {
    protected ArrayList<BaseValueOf> mReturnValues = new ArrayList<>();
    protected boolean mAllConditionTested;
    protected BaseValueOf mReturnValue;
    protected BaseCondition mCondition;
    //预期抛出的异常
    Class mException;

    public ConditionalCase(TestInfo info) {
        super(info);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    List<VerifyCase> getVerifyCases() {
        return mVerifyCases;
    }

    public BaseValueOf getReturnValue() {
        return mReturnValue;
    }

    void decodeReturnValue(String returnAnnotation) {
        List<String> stringList = StringTools.splitString(returnAnnotation, ",");
        // Several comma-separated values fill only mReturnValues and leave mReturnValue null, so
        // getReturnValue gives null for such a branch; a single value also becomes mReturnValue,
        // and an unknown-typed one is given the method's return type.
        if (stringList.size() > 1) {
            for (String temp : stringList) {
                BaseValueOf returnValue = BaseValueOf.decode(temp, mTestInfo);
                mReturnValues.add(returnValue);
            }
        } else {
            mReturnValue = BaseValueOf.decode(returnAnnotation, mTestInfo);
            if (mReturnValue != null) {
                if (mReturnValue instanceof ValueOfUnknown) {
                    ((ValueOfUnknown) mReturnValue).setFromClass(mTestInfo.getReturnType());
                }
                mReturnValues.add(mReturnValue);
            }
        }
    }

    void decodeCondition(String condition, boolean isMatchAllCase) {
        // AndCondition is used whenever there is no "||", including a single comparison;
        // OrCondition refuses an expression that also has "&&".
        if (!condition.contains("||")) {
            //单一判断语句
            mCondition = new AndCondition(mTestInfo, condition, isMatchAllCase);
        } else {
            //多条件或语句
            mCondition = new OrCondition(mTestInfo, condition, isMatchAllCase);
        }
    }

    public String getCondition() {
        return mCondition.getCondition(true);
    }

    public ArrayList<BaseValueOf> getReturnValues() {
        return mReturnValues;
    }

    boolean allCaseTested() {
        return mAllConditionTested;
    }

    public Class getException() {
        // NONE.class marks that no exception is expected and is reported as null.
        return mException == NONE.class ? null : mException;
    }
}
