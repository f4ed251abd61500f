/*
 * Wraps another value and delegates to it: the wrapped value prepares the return value, and its
 * return type and method are reported as this value's own. It has no mock value of its own, so
 * getSpecifiedMockValue does nothing.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Method;

/**
 * 包装一个中间值，返回值、返回值类型和方法都取自被包装的值
 */

public class ValueOfMiddleValue extends BaseValueOf {
    private BaseValueOf mMiddleValue;

    public ValueOfMiddleValue(BaseValueOf value) {
        mMiddleValue = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        // The wrapped value must be prepared first, or there is no return value to copy.
        mMiddleValue.prepareReturn(testInfo);
        mReturnValue = mMiddleValue.getReturnValue();
    }

    @Override
    public Class getReturnValueType() {
        return mMiddleValue.getReturnValueType();
    }

    @Override
    public Method getMethod() {
        return mMiddleValue.getMethod();
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
    }
}
