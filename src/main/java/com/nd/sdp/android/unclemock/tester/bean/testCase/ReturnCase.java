/*
 * Runs a @Return test: the target is invoked and its result compared with the expected value,
 * either once plus an optional null-input run, or once per case of each If, ElseIf and Else
 * branch. decode reads the annotation and its branches and checks that a return value exists
 * somewhere; doTest calls prepareConditional or prepare before each invoke and check.
 * mCurrentReturnValue holds the value expected for the current run and mConditionalCase the branch
 * being run, and check reads both.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Return;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.mock.UncleSubscriber;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.ParameterizedType;

import org.junit.Assert;

import rx.c_2;

/**
 * @Return注解情况 下的处理
 */
public class ReturnCase extends TopCase<Return> {
    private boolean mNeedTestInnerObservable;
    private BaseValueOf mReturnValue;
    private BaseValueOf mCurrentReturnValue;

    public ReturnCase(final TestInfo info) {
        super(info);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void decode(Return aReturn) {
        if (mTestInfo instanceof TestMethodInfo) {
            if (((TestMethodInfo) mTestInfo).isVoid()) {
                throw new UncleTestError("void方法不能使用@Return注解");
            }
        }
        this.mNeedTestInnerObservable = aReturn.isNeedTestInnerObservable();
        this.mReturnValue = BaseValueOf.decode(aReturn.value(), mTestInfo);
        if (mReturnValue instanceof ValueOfUnknown) {
            ((ValueOfUnknown) mReturnValue).setFromClass(mTestInfo.getReturnType());
        }
        this.decodeIfElse(aReturn.IF(), aReturn.ELSE_IF(), aReturn.ELSE());
        checkReturnValue();
        decodeVerifies(aReturn.simpleVerifies(), aReturn.verifies());
        decodeAssign(aReturn.assign());
    }

    private void checkReturnValue() {
        // Without a value on @Return, each present branch must supply one: a present branch with
        // none throws naming its annotation, and a missing If also throws.
        if (this.mReturnValue == null) {
            //没有返回值，检测是否每一个场景都有返回值
            checkConditionalCase(mElseCase);
            checkConditionalCase(mElseIfCase);
            if (checkConditionalCase(mIfCase) == null) {
                throw new UncleTestError("@Return注解必须有返回值");
            }
        }
    }

    private BaseValueOf checkConditionalCase(ConditionalCase conditionalCase) {
        if (conditionalCase != null) {
            BaseValueOf returnValue = conditionalCase.getReturnValue();
            if (returnValue == null) {
                // For ElseCase the generic superclass is ConditionalCase<Else>, so the message
                // names Else.
                ParameterizedType parameterizedType = (ParameterizedType) conditionalCase.getClass().getGenericSuperclass();
                Class clazz = (Class) parameterizedType.getActualTypeArguments()[0];
                String annotation = clazz.getSimpleName();
                throw new UncleTestError("@Return注解必须有返回值:@%s未指定返回值", annotation);
            }
            return returnValue;
        }
        return null;
    }

    @Override
    void prepare() {
        mReturnValue.prepareReturn(mTestInfo);
        super.prepare();
    }


    private boolean prepareConditional(ConditionalCase conditional) {
        mConditionalCase = conditional;
        // A value on @Return applies to every branch, since doTest already put it in
        // mCurrentReturnValue; only without one does the branch's own value become the expected
        // result.
        if (mReturnValue == null) {
            mCurrentReturnValue = conditional.getReturnValue();
        }
        conditional.prepare();
        //预期结果
        mCurrentReturnValue.prepareReturn(mTestInfo);
        super.prepare();
        // The flag reflects the prepare just made, so testAllCase repeats until it reports all
        // cases covered.
        return conditional.allCaseTested();
    }

    @Override
    public void doTest() {
        // Branches run in order: If, then ElseIf after forcing the If condition false, then Else,
        // which forces the condition it shares with the preceding case to fail.
        if (mIfCase != null) {
            mCurrentReturnValue = mReturnValue;
            testAllCase(mIfCase);
            if (mElseIfCase != null) {
                mIfCase.prepareUnMatch();
                testAllCase(mElseIfCase);
            }
            if (mElseCase != null) {
                testAllCase(mElseCase);
            }
        } else {
            mCurrentReturnValue = mReturnValue;
            prepare();
            invoke();
            System.out.println("正常输入");
            check();
            //以下是对单一值做null验证
            if (mReturnValue.makeDefault(mTestInfo)) {
                System.out.println("输入条件：" + mReturnValue.getStatement());
                mReturnValue.setStatement("null");
                invoke();
                check();
            }
        }
    }

    private void testAllCase(ConditionalCase conditionalCase) {
        // One invoke and check per call, recursing until prepareConditional reports the branch's
        // cases done, so the recursion depth equals the number of prepare rounds the condition
        // needs.
        boolean ran = prepareConditional(conditionalCase);
        invoke();
        check();
        if (!ran) {
            testAllCase(conditionalCase);
        }
    }

    @Override
    void check() {
        // The inner-value path is taken only for a TestMethodInfo whose method is observable and
        // only when isNeedTestInnerObservable was set on @Return.
        if (mTestInfo instanceof TestMethodInfo && ((TestMethodInfo) mTestInfo).isObservable() && mNeedTestInnerObservable) {
            // A branch that declares an exception ends the check here once checkException has
            // passed it.
            if (checkException()) return;
            c_2 observable = (c_2) mActualValue;
            try {
                Object returnValue = mCurrentReturnValue.getReturnValue();
                // The actual result is cast to c_2 and handed to UncleMock.mockSubscriber; the
                // subscriber must have completed and its data must equal the expected value.
                UncleSubscriber subscriber = UncleMock.mockSubscriber(observable);
                Assert.assertTrue(subscriber.isCompleted());
                Tools.assertEqual(returnValue, subscriber.getData());
                if (mConditionalCase != null) {
                    mConditionalCase.check();
                }
                super.check();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            //验证返回值
            Object returnValue = mCurrentReturnValue.getReturnValue();
            String methodCall = mTestInfo.getTargetClass().getSimpleName() + "." + mTestInfo.getMethodCall();
            if (mConditionalCase != null) {
                System.out.println(String.format("输入条件：%s", mConditionalCase.getCondition()));
            }
            // A NullPointerException as the actual value means the method failed on a null input;
            // the message names the value and suggests @NeverNull, then the test fails.
            if (mActualValue != null && mActualValue instanceof NullPointerException) {
                //null值检测
                String mComponentName = mCurrentReturnValue.getName();
                System.out.println(String.format("    %s未对%s进行判空，如果该变量不可能为空，请为该方法添加注解@NeverNull(\"%s\")", methodCall, mComponentName, mComponentName));
                throw new UncleTestError("null验证失败");
            }
            Tools.assertEqual(returnValue, mActualValue);
            System.out.println(String.format("    %s = %s", methodCall, mCurrentReturnValue.getStatement()));
            if (mConditionalCase != null) {
                mConditionalCase.check();
            }
            super.check();
        }
    }

    /**
     * Returns true only when the current branch declares an exception. A missing exception
     * fails the test.
     */
    private boolean checkException() {
        // Without a branch nothing is checked here; a branch with no declared exception still runs
        // its own check before false is returned.
        if (mConditionalCase != null) {
            System.out.println(String.format("输入条件：%s", mConditionalCase.getCondition()));
            Class exception = mConditionalCase.getException();
            if (exception != null) {
                if (exception.isInstance(mActualValue)) {
                    System.out.println(String.format("    抛出异常：" + exception.getSimpleName() + ".class测试通过"));
                } else {
                    System.out.println(String.format("    未抛出异常：" + exception.getSimpleName() + ".class，测试失败"));
                    Assert.fail("未抛出异常：" + exception.getSimpleName() + ".class");
                }
                return true;
            } else {
                mConditionalCase.check();
            }
        }
        return false;
    }

}
