/*
 * Stands for an object constructed inside the class under test. When no method follows the
 * constructor call, initMethod decodes the comma-separated arguments, picks a constructor by
 * argument count and gives untyped arguments that constructor's parameter types; otherwise the
 * base class resolves the method. Whether used as a return value or as a stub target, the object
 * is a mock kept per simple class name. whenNew registers it for the target class so the code
 * under test receives it. makeDefault pushes default values down into the constructor arguments.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.interfaces.IValueInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * (new Object(param)).method()
 * 通过whenNew拦截被测类中的构造方法，返回mock对象
 */

public class ValueOfNewObject extends BaseValueOf<Class> {
    /**
     * Assigned only on the path without a method; it stays null when a method follows.
     */
    Constructor mConstructor;

    public ValueOfNewObject(Class clz) {
        mFromClass = clz;
        mIsNeedCheckNullInput = false;
        mName = mFromClass.getSimpleName();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void initMethod(String methodStr, String paramList, TestInfo testInfo) {
        if (MockUtils.isEmpty(methodStr)) {
            int count = 0;
            if (!MockUtils.isEmpty(paramList)) {
                List<String> paramValueStrs = StringTools.splitString(paramList, ",");
                for (String paramValueStr : paramValueStrs) {
                    BaseValueOf paramValue = decode(paramValueStr, testInfo);
                    mParamValueInfos.add(paramValue);
                }
                // The count stays 0 for an empty parameter list, which selects a no-argument
                // constructor. For the list "a, b" it is 2, so a two-parameter constructor is
                // looked up.
                count = paramValueStrs.size();
            }

            // 按参数个数查找构造函数，再用其参数类型确定Unknown参数的类型
            mConstructor = ClassTools.getConstructorByParamCount(mFromClass, count);
            if (mConstructor == null) {
                throw new UncleTestError("无法识别的构造函数：" + mStatement);
            }

            Class[] parameterTypes = mConstructor.getParameterTypes();
            // Argument i is matched to parameter i of the chosen constructor. Only ValueOfUnknown
            // entries take that type; other entries keep the type they were decoded with.
            for (int i = 0; i < mParamValueInfos.size(); i++) {
                IValueInfo valueInfo = mParamValueInfos.get(i);
                if (valueInfo instanceof ValueOfUnknown) {
                    ((ValueOfUnknown) valueInfo).setFromClass(parameterTypes[i]);
                }
            }
        } else {
            super.initMethod(methodStr, paramList, testInfo);
        }
    }

    @Override
    public void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        // 先准备好各参数的返回值
        for (BaseValueOf paramValueInfo : mParamValueInfos) {
            // Arguments already prepared are skipped so no value is prepared twice.
            if (!paramValueInfo.mIsReturnValuePrepared) {
                paramValueInfo.prepareReturn(testInfo);
            }
        }
        mReturnValue = getOrMock(testInfo);
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
        mSpecifiedMockValue = getOrMock(testInfo);
    }

    private Object getOrMock(TestInfo testInfo) {
        Object key;
        // The lookup is keyed by simple class name, so every new-object value of the same class in
        // one test shares one mock.
        if (testInfo.isMocked(mName)) {
            key = testInfo.getMockedValue(mName);
        } else {
            key = UncleMock.mock(mFromClass);
            // Constructor calls of mFromClass made inside the target class return this mock
            // instead of a real instance.
            UncleMock.whenNew(mFromClass).inClass(testInfo.getTargetClass()).thenReturn(key);
            testInfo.addMock(mName, key);
        }
        return key;
    }

    @Override
    public boolean makeDefault(TestInfo testInfo) {
        String newStatement = "";
        // Each argument that agrees to become default appends its statement, and the statements
        // are joined with no separator. For arguments x and y where only y agrees, the result is
        // y's statement alone. If none agree, the statement stays empty and false is returned,
        // leaving this object unchanged.
        for (BaseValueOf paramValueInfo : mParamValueInfos) {
            newStatement = paramValueInfo.makeDefault(testInfo) ? newStatement + paramValueInfo.getStatement() : newStatement;
        }

        boolean beDefault = !MockUtils.isEmpty(newStatement);
        if (beDefault) {
            mStatement = newStatement;
            mReturnValue = null;
        }

        return beDefault;
    }
}
