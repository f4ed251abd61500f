/*
 * Stands for the object under test itself, that is, the spy held by TestInfo. Without a method it
 * is simply the spy. With a method, prepareReturn stubs that call on the spy so it returns a
 * generated value instead of running the real body. The stub reads mReturnValue at call time.
 * Non-void stubs are recorded in TestInfo under the class name plus the method name so each one is
 * set up only once.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.MethodTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Modifier;

import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;
import org.powermock.api.mockito.PowerMockito;

/**
 * 可能调用当前对象的其它方法，一般用于doAnswer来覆盖方法调用
 */

public class ValueOfThis extends BaseValueOf {
    public ValueOfThis(Class clz) {
        mFromClass = clz;
        mIsNeedCheckNullInput = false;
        mName = mFromClass.getSimpleName();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 对被测对象自身的方法调用，用doAnswer返回预先生成的返回值
     */
    @Override
    public void prepareReturn(TestInfo testInfo) {
        // The flag is set before any work, so a later call returns at once, even if this attempt
        // failed partway.
        if (!mIsReturnValuePrepared) {
            mIsReturnValuePrepared = true;
            if (mMethod == null) {
                prepareReturnValueWhenNoMethod(testInfo);
            } else {
                Object[] args = getParams(testInfo);
                // The receiver, which is the spy, is fetched only if no earlier step has set it.
                if (mSpecifiedMockValue == null) {
                    getSpecifiedMockValue(testInfo);
                }
                boolean isStatic = Modifier.isStatic(mMethod.getModifiers());

                if (!MethodTools.isVoidMethod(mMethod)) {
                    mReturnValue = Tools.getGenericReturnValue(mMethod);
                    // For class Foo calling getName, the key is "Foo.getName".
                    String key = mName + "." + mMethod.getName();
                    if (isStatic) {
                        if (!testInfo.isMocked(key)) {
                            // The static branch stubs the call exactly as the instance branch
                            // does; it only adds a warning.
                            System.out.println("***** 静态方法调用当前类的另一个静态方法的测试很可能出问题……慎用……临时解决方案：将被调方法挪到其它类去 *****");
                            mockReturnValue(args);
                            testInfo.addMock(key, mReturnValue);
                        }
                    } else if (!testInfo.isMocked(key)) {
                        mockReturnValue(args);
                        testInfo.addMock(key, mReturnValue);
                    }
                } else {
                    // A void instance method is stubbed so the answer replaces its body. A void
                    // static method gets only a warning and no stub. Void stubs are never
                    // recorded.
                    if (isStatic) {
                        System.out.println("PowerMockito不支持对静态方法的spy-doAnswer语法，这个测试很有可能出现异常");
                    } else {
                        mockReturnValue(args);
                    }
                }
            }
        }
    }

    private void mockStaticReturnValue(final Object[] args) {
        try {
            PowerMockito.when(mSpecifiedMockValue, mMethod.getName(), args).thenAnswer(new Answer<Object>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public Object answer(InvocationOnMock invocation) throws Throwable {
                    return mReturnValue;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doAnswer-when stubs the spy without invoking the real method. The answer reads mReturnValue
     * at call time, so later changes to it take effect. Failures are rethrown unchecked.
     */
    private void mockReturnValue(final Object[] args) {
        try {
            PowerMockito.doAnswer(new Answer<Object>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public Object answer(InvocationOnMock invocation) throws Throwable {
                    return mReturnValue;
                }
            }).when((Object) mSpecifiedMockValue, mMethod.getName(), args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        mReturnValue = testInfo.getSpiedSrc();
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
        mSpecifiedMockValue = testInfo.getSpiedSrc();
    }

    @Override
    public void assertVerify(TestInfo testInfo, int... indexOfStatement) {
        mReturnValue = testInfo.getSpiedSrc();
        super.assertVerify(testInfo, indexOfStatement);
    }
}
