/*
 * Wraps an enum class used either as a constant, such as Color.RED, or as a receiver of static
 * calls. decode passes a segment without parentheses as both method and params, and that equality
 * is how initMethod tells a constant from a call. A constant records its name and becomes
 * unalterable, so further calls chain onto it. Constants come from info.mockEnum, while calls stub
 * the class after info.mockStatic.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

public class ValueOfEnum extends BaseValueOf {

    private String mMethodName;

    public ValueOfEnum(Class clazz) {
        mFromClass = clazz;
        mIsNeedCheckNullInput = false;
        mName = mFromClass.getSimpleName();
        mStatement = mFromClass.getSimpleName();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void initMethod(String method, String params, TestInfo info) {
        if (method.equals(params)) {
            mMethodName = method;
            setUnAlterable();
        } else {
            super.initMethod(method, params, info);
        }
    }

    /**
     * Always the enum class, even when a method call is attached.
     */
    @Override
    public Class getReturnValueType() {
        return mFromClass;
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo info) {
        mReturnValue = info.mockEnum(mFromClass, mMethodName);
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo info) {
        if (mMethod != null) {
            info.mockStatic(mFromClass);
            mSpecifiedMockValue = mFromClass;
        } else {
            mSpecifiedMockValue = info.mockEnum(mFromClass, mMethodName);
        }

    }

    @Override
    public void prepareReturn(TestInfo info) {
        super.prepareReturn(info);
    }


    @Override
    public void prepareException(TestInfo info, Throwable exception) {

    }
}
