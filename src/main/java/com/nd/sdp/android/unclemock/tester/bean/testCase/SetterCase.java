/*
 * Tests a method that copies values into fields of the spied object, as a @Setter annotation
 * declares: each source value in from is paired by position with a target field in to. decode
 * builds both lists, the optional IF/ELSE_IF/ELSE conditional cases and the verify sub-cases.
 * Without conditions, doTest prepares, invokes and checks that every target field equals its
 * source. It then reruns the call once for each source that can be made default, and expects that
 * source's target field to keep the value it had before that call. With conditions, each
 * conditional case runs repeatedly, its return values taking the place of the sources, until it
 * reports all conditions tested.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Setter;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfDefault;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * @Setter注解的测试用例
 */
public class SetterCase extends TopCase<Setter> {
    /**
     * Source values, read from the from expression or, under conditions, replaced on every run by
     * the conditional case's return values; index i pairs with mToValues index i.
     */
    private List<BaseValueOf> mFromValues;
    private List<BaseValueOf> mToValues;
    private BaseValueOf mConditionalValue;
    /**
     * Index of the source currently made default; checkDefault compares only the target at this
     * index.
     */
    private int mDefaultIndex;


    public SetterCase(TestInfo param) {
        super(param);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(Setter annotation) {
        String from = annotation.from();
        // split drops trailing empty strings, so to = "," yields an empty array and to = "" yields
        // one empty entry; the check below rejects both.
        String[] to = annotation.to().split(",");
        int paramCount = to.length;//被赋值变量的数量
        if (paramCount == 0 || MockUtils.isEmpty(to[0])) {
            throw new UncleTestError("@Setter注解必须指定被赋值的成员变量，请写在to关键字后，如果有多个，请用“,”分隔开");
        }
        mToValues = new ArrayList<BaseValueOf>();
        for (String name : to) {
            BaseValueOf value = BaseValueOf.decode(name, mTestInfo);//生成需要setter的目标
            mToValues.add(value);
        }

        // Conditions are decoded before the sources, because an IF case decides whether from is
        // read at all.
        decodeIfElse(annotation.IF(), annotation.ELSE_IF(), annotation.ELSE());

        if (mIfCase != null) {
            // With conditions the from expression is ignored; the list starts empty and
            // prepareConditional refills it for each run.
            mFromValues = new ArrayList<BaseValueOf>();
        } else {
            decodeFrom(from, paramCount);
        }
        decodeVerifies(annotation.simpleVerifies(), annotation.verifies());
    }

    /**
     * 解析入参
     */
    private void decodeFrom(String exp, int paramCount) {
        // Example: with from left empty, a method with parameters (a, b, c) and to = "x,y" gives
        // [a, b], so a goes to x and b to y; from = "a" with two targets throws, because there are
        // fewer sources than targets.
        List<String> tmpFroms = StringTools.splitString(exp, ",");
        String[] fromParam = new String[tmpFroms.size()];
        tmpFroms.toArray(fromParam);
        if (fromParam.length == 1 && MockUtils.isEmpty(fromParam[0])) {//未指定或者指定为空，使用spiedSrc的参数名
            fromParam = mTestInfo.getParamName();//生成from的数据
        }
        if (fromParam.length != paramCount) {
            if (fromParam.length <= paramCount) {
                throw new UncleTestError("参数数量不匹配：%s个入参，%s个出参", fromParam.length, paramCount);
            }
            //截取多余的参数
            String[] params = new String[paramCount];
            for (int i = 0; i < paramCount; i++) {
                params[i] = fromParam[i];
            }
            fromParam = params;
        }

        mFromValues = new ArrayList<BaseValueOf>();
        for (int i = 0; i < fromParam.length; i++) {
            BaseValueOf value = BaseValueOf.decode(fromParam[i], mTestInfo);
            // A source whose type cannot be told from its text takes the type of the target at the
            // same index.
            if (value instanceof ValueOfUnknown) {
                ((ValueOfUnknown) value).setFromClass(mToValues.get(i).getFromClass());
            }
            mFromValues.add(value);
        }
    }

    @Override
    void prepare() {
        // Every source and target gets its value before the base class prepares verifies and
        // assign, so the call sees them.
        for (BaseValueOf value : mFromValues) {
            value.prepareReturn(mTestInfo);
        }
        for (BaseValueOf value : mToValues) {
            value.prepareReturn(mTestInfo);
        }
        super.prepare();
    }

    private boolean prepareConditional(ConditionalCase conditionalCase) {
        mConditionalCase = conditionalCase;

        ArrayList<BaseValueOf> fromValues = mConditionalCase.getReturnValues();
        mConditionalCase.prepare();//先生成mock数据，后面的verify才可能生效
        // This run's values replace the previous sources, so the count check below compares the
        // condition's values with the targets.
        mFromValues.clear();
        mFromValues.addAll(fromValues);

        int fromCount = mFromValues.size();
        int toCount = mToValues.size();
        if (fromCount != toCount) {
            throw new UncleTestError("参数数量不匹配：to声明了%s个成员变量，但是在values里指定了%s个参数", toCount, fromCount);
        }
        for (int i = 0; i < fromCount; i++) {
            BaseValueOf value = mFromValues.get(i);
            if (value instanceof ValueOfUnknown) {
                ((ValueOfUnknown) value).setFromClass(mToValues.get(i).getFromClass());
            }
            // A default source expects the target to keep its current value, so the field value,
            // read from the spied object before the call, becomes the expected result.
            if (value instanceof ValueOfDefault) {
                String toName = mToValues.get(i).getName();
                Object defautValue = UncleMock.getValue(mTestInfo.getSpiedSrc(), toName);
                ((ValueOfDefault)value).setReturnValue(defautValue);
            } else {
                value.prepareReturn(mTestInfo);
            }
        }
        super.prepare();//执行verify，生成mock数据
        // True once the conditional case has no further inputs; testAllCase stops recursing on it
        // at that point.
        return mConditionalCase.mAllConditionTested;
    }


    @Override
    public void doTest() {
        if (mIfCase != null) {
            testAllCase(mIfCase);
            if (mElseIfCase != null) {
                testAllCase(mElseIfCase);
            }
            if (mElseCase != null) {
                testAllCase(mElseCase);
            }
        } else {
            prepare();
            invoke();
            check();
            // Each source whose makeDefault accepts it gets one extra run; the target's value is
            // read before invoke and checkDefault expects it unchanged afterwards.
            for (int i = 0; i < mFromValues.size(); i++) {
                BaseValueOf value = mFromValues.get(i);
                // Verify counts are set to zero before each default run, so in that run the verify
                // sub-cases are checked against zero times.
                for (VerifyCase verifyCase : mVerifyCases) {
                    verifyCase.setVerifyTimes(0);
                }
                if (value.makeDefault(mTestInfo)) {//每个from为默认值测试一次
                    String toName = mToValues.get(i).getName();//to的名称
                    Object defaltValue = UncleMock.getValue(mTestInfo.getSpiedSrc(), toName);//获取to的值
                    mDefaultIndex = i;
                    invoke();
                    checkDefault(defaltValue);
                }
            }
        }
    }

    /**
     * 测试所有（全部条件）的所有输入
     */
    private void testAllCase(ConditionalCase conditionalCase) {
        // Each call runs one input of the condition and recurses until prepareConditional reports
        // the last input, so a condition with n inputs nests n calls.
        boolean lastInput = prepareConditional(conditionalCase);
        mConditionalValue = mConditionalCase.getReturnValue();
        invoke();
        check();
        if (!lastInput) {//不是最后一个用例，继续执行
            testAllCase(conditionalCase);
        }
    }

    @Override
    void check() {
        if (mConditionalCase != null) {
            System.out.println("输入条件：" + mConditionalCase.getCondition());
            if (mConditionalCase != null) {
                mConditionalCase.check();
            }
        }
        // Target i is read by name from the spied object and must equal the prepared value of
        // source i; the log line is printed before the assertion.
        for (int i = 0; i < mFromValues.size(); i++) {
            BaseValueOf value = mFromValues.get(i);
            Object fromData = value.getReturnValue();
            String toFieldName = mToValues.get(i).getName();
            Object toData = UncleMock.getValue(mTestInfo.getSpiedSrc(), toFieldName);
            System.out.println(String.format("    %s = %s", toFieldName, value.getStatement()));
            Tools.assertEqual(fromData, toData);
        }
        // The base check runs the verify sub-cases and the assign, then resets the test info.
        super.check();
    }

    /**
     * toData is the field value captured before the call. Only the target paired with the
     * defaulted source is compared against it.
     */
    void checkDefault(Object toData) {
        // The loop visits every index but compares only mDefaultIndex; no other target is checked
        // in a default run.
        for (int i = 0; i < mFromValues.size(); i++) {
            if (i != mDefaultIndex) {
                continue;
            }
            String fromName = mFromValues.get(i).getName();
            String toName = mToValues.get(i).getName();
            Object data = UncleMock.getValue(mTestInfo.getSpiedSrc(), toName);
            System.out.println(String.format(getBlank() + "当输入参数%s = null 时，%s的期望值是%s，结果是%s", fromName, toName, toData, data));
            Tools.assertEqual(toData, data);
        }
        super.check();
    }
}
