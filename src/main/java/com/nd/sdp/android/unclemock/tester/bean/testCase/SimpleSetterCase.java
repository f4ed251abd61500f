/*
 * Tests a plain setter declared by @SimpleSetter: the annotation value lists target field names,
 * and the sources are always the method's own parameters in order. decode pairs parameter i with
 * target i, drops extra trailing parameters and collects only simple verifies. doTest makes one
 * prepare, invoke and check run. check asserts that each target field on the spied object equals
 * its parameter's prepared value.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.SimpleSetter;
import com.nd.sdp.android.unclemock.annotations.Verify;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.ValueOfUnknown;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单Setter
 */
public class SimpleSetterCase  extends TestCase<SimpleSetter> {
    /**
     * Built from parameter names only; index i pairs with mToValues index i, and both lists have
     * the same size after decode.
     */
    private List<BaseValueOf> mFromValues;
    private List<BaseValueOf> mToValues;
    private ConditionalCase mConditionalCase;
    private IfCase mIfCase;
    private ElseIfCase mElseIfCase;
    private ElseCase mElseCase;
    private BaseValueOf mCurrentReturnValue;


    public SimpleSetterCase(TestInfo param) {
        super(param);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void decode(SimpleSetter annotation) {
        String to = annotation.value();
        //没有from，认为与参数名一致
        String[] fromParam = mTestInfo.getParamName();
        String[] toArray = to.split(",");
        int paramCount = toArray.length;//被赋值变量的数量
        // Example: parameters (a, b, c) with value "x,y" keep a and b; parameters (a) with value
        // "x,y" throw, since there are fewer parameters than targets.
        if (fromParam.length != paramCount) {
            if (fromParam.length <= paramCount) {
                throw new UncleTestError("参数数量不匹配：只有%s个参数，给%s个变量赋值", fromParam.length, paramCount);
            } else {//截取多余的参数
                String[] params = new String[paramCount];
                for (int i = 0; i < paramCount; i++) {
                    params[i] = fromParam[i];
                }
                fromParam = params;
            }
        }

        mToValues = new ArrayList<BaseValueOf>();
        for (String name : toArray) {
            BaseValueOf value = BaseValueOf.decode(name, mTestInfo);//生成需要setter的目标
            mToValues.add(value);
        }
        mFromValues = new ArrayList<BaseValueOf>();
        for (int i = 0; i < fromParam.length; i++) {
            BaseValueOf value = BaseValueOf.decode(fromParam[i], mTestInfo);
            // A parameter whose type is not evident takes the type of its target.
            if (value instanceof ValueOfUnknown) {
                ((ValueOfUnknown)value).setFromClass(mToValues.get(i).getFromClass());
            }
            mFromValues.add(value);
        }
        // An empty @Verify array is passed, so only the simple verify expressions produce
        // sub-cases.
        decodeVerifies(annotation.simpleVerifies(), new Verify[]{});
    }

    @Override
    void prepare() {
        // Sources and targets are readied before the base class prepares verifies, so the call and
        // the later reads see them.
        for (BaseValueOf value : mFromValues) {
            value.prepareReturn(mTestInfo);
        }
        for (BaseValueOf value : mToValues) {
            value.prepareReturn(mTestInfo);
        }
        super.prepare();
    }


    @Override
    public void doTest() {

        prepare();
        invoke();
        check();
    }


    @Override
    void check() {
        // Loops over the targets, relying on mFromValues having the same size after decode; the
        // assertion runs before the log line, so a failing pair is not printed.
        for (int i = 0; i < mToValues.size(); i++) {
            BaseValueOf value = mFromValues.get(i);
            Object fromData = value.getReturnValue();
            String toFieldName = mToValues.get(i).getName();
            Object toData = UncleMock.getValue(mTestInfo.getSpiedSrc(), toFieldName);
            Tools.assertEqual(fromData, toData);
            System.out.println(String.format("%s = %s", toFieldName, value.getName()));
        }
        super.check();
    }
}
