/*
 * Tests a method whose return value depends on a single input, as a @SimpleOutput annotation
 * declares: the i-th input is paired with the i-th expected output. decode reads the from value,
 * which defaults to the first parameter, and the input list. It takes the outputs either from the
 * annotation or from the return type's constants, and reads an optional default result. doTest
 * feeds each input into the from value, invokes the method and asserts that the return equals the
 * paired output. If a default result is set, it then feeds one more value chosen from all inputs
 * and asserts the default result.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.SimpleOutput;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * @SimpleOutput注解的测试用例
 */
public class SimpleOutputCase extends TestCase<SimpleOutput> {
    /**
     * The value each input is fed into through prepareForCondition; its type also types the inputs
     * and the value used in the default run.
     */
    private BaseValueOf mFromValue;
    private ArrayList<BaseValueOf> mInputList;
    private ArrayList<BaseValueOf> mOutputList;
    /**
     * Expected return for the extra run after all inputs; null means no such run.
     */
    private BaseValueOf mDefaultValue;


    public SimpleOutputCase(TestInfo info) {
        super(info);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(SimpleOutput annotation) {
        String from = annotation.from();
        if (MockUtils.isEmpty(from)) {
            // With no from given, the first parameter name is used, so the method needs at least
            // one parameter.
            from = mTestInfo.getParamName()[0];
        }
        mFromValue = BaseValueOf.decode(from, mTestInfo);
        if (mFromValue == null) {
            throw new UncleTestError("@" + annotation.annotationType().getSimpleName() + "注解必须指定from");
        }

        // The input list is built before the outputs because initEnum checks its own count against
        // mInputList.
        mInputList = initInOut(annotation.input(), mFromValue.getFromClass());
        // Outputs are the return type's enum constants in declaration order, or else its public
        // static final fields whose type is that type. Inputs pair with them by position.
        if (annotation.isEnumValue()) {
            mOutputList = initEnum(mTestInfo.getReturnType());
            if (!MockUtils.isEmpty(annotation.defaultResult())) {
                // In enum mode the default result is always read as a constant name of the return
                // type, not decoded as an expression.
                mDefaultValue = new ValueOfUnknown(annotation.defaultResult());
                ((ValueOfUnknown)mDefaultValue).setFromClass(mTestInfo.getReturnType());
            }
        } else {
            mOutputList = initInOut(annotation.output(), mTestInfo.getReturnType());
            if (!MockUtils.isEmpty(annotation.defaultResult())) {
                mDefaultValue = BaseValueOf.decode(annotation.defaultResult(), mTestInfo);
                if (mDefaultValue instanceof ValueOfUnknown) {
                    ((ValueOfUnknown) mDefaultValue).setFromClass(mTestInfo.getReturnType());
                }
            }
        }

        int inputCount = mInputList.size();
        int outputCount = mOutputList.size();
        if (inputCount != outputCount) {
            throw new UncleTestError("输入输出不匹配：%s个输入，%s个输出", inputCount, outputCount);
        }
        // The counts already match here, so zero means both lists are empty.
        if (inputCount == 0) {
            throw new UncleTestError("@" + annotation.annotationType().getSimpleName() + "注解必须指定输入和输出");
        }
    }

    /**
     * Splits exp on commas and decodes each piece; a piece whose type is not evident takes
     * fromClass.
     */
    private ArrayList<BaseValueOf> initInOut(String exp, Class fromClass) {
        ArrayList<BaseValueOf> list = new ArrayList<BaseValueOf>();
        List<String> tmpInput = StringTools.splitString(exp, ",");
        for (String input : tmpInput) {
            BaseValueOf value = BaseValueOf.decode(input, mTestInfo);
            if (value instanceof ValueOfUnknown) {
                ((ValueOfUnknown)value).setFromClass(fromClass);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * 使用返回类型的枚举值作为输出
     */
    private ArrayList<BaseValueOf> initEnum(Class clazz) {
        ArrayList<BaseValueOf> list = new ArrayList<BaseValueOf>();
        ArrayList<String> names = new ArrayList<String>();
        // getEnumConstants returns null when the class is not an enum, which selects the field
        // scan below.
        Object[] constants = clazz.getEnumConstants();
        if (constants != null) {
            for (Object constant : constants) {
                names.add(((Enum) constant).name());
            }
        } else {
            // getFields returns only public fields, inherited ones included; a field is kept when
            // it is static final and declared of the class's own type, so public static final Mode
            // FAST and SLOW in class Mode give the names FAST and SLOW.
            for (Field field : clazz.getFields()) {
                int modifiers = field.getModifiers();
                if (field.getType() == clazz && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                    names.add(field.getName());
                }
            }
        }
        int count = names.size();
        if (count != mInputList.size()) {
            throw new UncleTestError("输入参数与输出结果的数量不匹配:定义了%s个枚举变量，但是有%s个输入参数", count, mInputList.size());
        }
        for (String name : names) {
            ValueOfUnknown value = new ValueOfUnknown(name);
            value.setFromClass(clazz);
            list.add(value);
        }
        return list;
    }

    @Override
    public void doTest() {
        // Collects every input value so the default run can pick a value from them.
        Object[] tmpArray = new Object[mInputList.size()];//临时存放入参数值
        for (int i = 0; i < mInputList.size(); i++) {
            BaseValueOf input = mInputList.get(i);
            input.prepareReturn(mTestInfo);//先准备好当前的输入数据
            BaseValueOf output = mOutputList.get(i);
            output.prepareReturn(mTestInfo);//准备好当前的期望输出
            Object value = input.getReturnValue();//当前的参数值
            tmpArray[i] = value;
            // The input is applied to the from value before invoke, so the call sees it.
            mFromValue.prepareForCondition(mTestInfo, value);
            // Only the log shows an empty string as ""; tmpArray and the from value already hold
            // the real empty string.
            if (value != null && value.equals("")) {
                value = "\"\"";
            }
            System.out.println("输入条件：" + mFromValue.getName() + " = " + value);
            invoke();
            // Equality is asserted before the result is printed, so a failing input prints only
            // its condition line.
            Tools.assertEqual(output.getReturnValue(), mActualValue);
            System.out.println("    " + mTestInfo.getMethodCall() + " = " + mActualValue);
        }
        if (mDefaultValue != null) {
            // Tools.getDifferentValue receives the from type and all inputs, and its result drives
            // the default run.
            Object value = Tools.getDifferentValue(mFromValue.getFromClass(), tmpArray);
            mFromValue.prepareForCondition(mTestInfo, value);
            mDefaultValue.prepareReturn(mTestInfo);
            System.out.println("输入条件：" + mFromValue.getName() + " = " + value);
            invoke();
            Tools.assertEqual(mDefaultValue.getReturnValue(), mActualValue);
            System.out.println("    " + mTestInfo.getMethodCall() + " = " + mActualValue);
        }

    }
}
