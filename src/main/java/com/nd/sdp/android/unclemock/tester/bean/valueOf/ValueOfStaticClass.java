/*
 * A class used only as the receiver of static method calls. It has no value of its own, so asking
 * for a return value without a method fails. With a method, the method must be static; the class
 * is registered for static mocking through TestInfo, and the Class object itself serves as the
 * stub target and as the value checked during verification.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Modifier;

/**
 * 来自于类对象，一般是为了对该类的静态方法进行mock
 */

public class ValueOfStaticClass extends BaseValueOf<Class> {

    public ValueOfStaticClass(Class clz) {
        mFromClass = clz;
        mIsNeedCheckNullInput = false;
        mName = mFromClass.getSimpleName();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        throw new UncleTestError("不能从一个类中获取返回值");
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
        // An instance method cannot be stubbed on a class, so a non-static method is rejected with
        // an error naming the class and the method.
        if (!Modifier.isStatic(mMethod.getModifiers())) {
            throw new UncleTestError("%s中的%s不是一个静态方法", mName,
                    mMethod.getName());
        }

        // The result of mockStatic decides whether this class counts as mockable.
        mIsMockable = testInfo.mockStatic(mFromClass);
        mSpecifiedMockValue = mFromClass;
    }

    @Override
    public void assertVerify(TestInfo testInfo, int... indexOfStatement) {
        mReturnValue = mSpecifiedMockValue;
        super.assertVerify(testInfo, indexOfStatement);
    }
}
