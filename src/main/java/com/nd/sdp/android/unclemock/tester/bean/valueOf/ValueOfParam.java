/*
 * A parameter of the method under test, located by name in TestInfo's input array. The first time
 * it is needed without a recorded value, a random value is generated, written into the input and
 * recorded under the parameter name. Later steps read the value back from the input. A condition
 * writes the wanted value into the input, and makeDefault writes null.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 被测方法的参数，未被mock时由框架生成值并替换到输入参数中
 */

public class ValueOfParam extends BaseValueOf {
    public ValueOfParam(Class clz, String paramName) {
        mName = paramName;
        mFromClass = clz;
        mIsMockable = ClassTools.isMockable(mFromClass);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        if (testInfo.isMocked(mName)) {
            // The parameter is already recorded, so the current input at its index is used and
            // every step sees the same object.
            mReturnValue = testInfo.getInput()[testInfo.getParamIndex(mName)];
        } else {
            // 生成随机值并替换到输入参数中
            if (mActualReturnType != null) {
                mReturnValue = ClassTools.getRandomValue(mActualReturnType);
            } else {
                mReturnValue = ClassTools.getRandomValue(mFromClass);
            }
            testInfo.changeInput(mName, mReturnValue);
            testInfo.addMock(mName, mReturnValue);
        }
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
        if (testInfo.isMocked(mName)) {
            mSpecifiedMockValue = testInfo.getInput()[testInfo.getParamIndex(mName)];
        } else {
            // Unlike the return-value path, this path always uses the declared class.
            mSpecifiedMockValue = ClassTools.getRandomValue(mFromClass);
            testInfo.changeInput(mName, mSpecifiedMockValue);
            testInfo.addMock(mName, mSpecifiedMockValue);
        }
    }

    @Override
    public void assertVerify(TestInfo testInfo, int... indexOfStatement) {
        int index = testInfo.getParamIndex(mName);
        // The value is read again from the input because a condition or default step may have
        // replaced it after preparation.
        mReturnValue = testInfo.getInput()[index];
        super.assertVerify(testInfo, indexOfStatement);
    }

    @Override
    public void prepareForCondition(TestInfo testInfo, Object anotherObject) {
        if (mMethod == null) {
            testInfo.changeInput(mName, anotherObject);
            testInfo.addMock(mName, anotherObject);
        } else {
            super.prepareForCondition(testInfo, anotherObject);
        }
    }

    @Override
    public boolean makeDefault(TestInfo testInfo) {
        boolean beDefault = true;
        // Null is used only when a method is called on the parameter and TestInfo does not mark it
        // never-null. The expected result becomes the default for the tested method's return type,
        // and false means nothing changed.
        if (mMethod == null || testInfo.isNeverNull(mName)) {
            beDefault = false;
        } else {
            testInfo.changeInput(mName, null);
            mReturnValue = ClassTools.getDefaultValue(testInfo.getReturnType());
            mStatement = mName + " = null";
            mIsDefaultValue = true;
        }

        return beDefault;
    }
}
