/*
 * A bare token from the statement text whose type is supplied later by setFromClass or setClass,
 * for example a constructor argument typed by ValueOfNewObject. Its return value is the token
 * converted to that type, falling back to a random value when conversion fails. It creates no
 * mock.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 未知类型的值，只能尝试用String的值去产生对象，例如true，1，1.0等；
 * 无法转换时按类型生成随机值
 * <p>
 * new对象的构造方法参数也是这种未知类型
 */

public class ValueOfUnknown extends BaseValueOf {
    private String mUnknownValue;

    public ValueOfUnknown(String unknownValue) {
        mUnknownValue = unknownValue;
        mIsNeedCheckNullInput = false;
        mName = mUnknownValue;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setFromClass(Class clz) {
        mFromClass = clz;
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        // Without a type the token cannot be converted. The error suggests writing this.name when
        // the token is meant as a method of the class under test.
        if (mFromClass == null) {
            throw new UncleTestError("无法识别的标识:%s，如果这是被测类的方法，请写成this.%s", mName, mName);
        }

        try {
            mReturnValue = ClassTools.castValue(mFromClass, mUnknownValue);
        } catch (IllegalArgumentException e) {
            mReturnValue = ClassTools.getRandomValue(mFromClass);
        }
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
    }

    public void setClass(Class clz) {
        mFromClass = clz;
    }
}
