/*
 * Checks an assignment of the form field = value. The left side must decode to a field of the
 * tested class, while the right side may be any expression. Preparing this value prepares only the
 * right side, and assertVerify compares the field on the spied object with that prepared value,
 * then prints the assignment.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

public class ValueOfAssign extends BaseValueOf {

    BaseValueOf mLeftValue;
    BaseValueOf mRightValue;

    public ValueOfAssign(String expStr, TestInfo info) {
        if (MockUtils.isEmpty(expStr)) {
            throw new UncleTestError("非法的表达式");
        }
        // Splits on every '=', so exactly one is allowed; "a == b" gives three parts and is
        // rejected.
        String[] values = expStr.split("=");
        if (values.length != 2) {
            throw new UncleTestError(String.format("非法的表达式：%s，一个完整珠赋值语句必须是这样的格式 a = b", expStr));
        }
        mLeftValue = BaseValueOf.decode(values[0], info);
        if (!(mLeftValue instanceof ValueOfField)) {
            throw new UncleTestError(String.format("非法的表达式：%s，assign的左边必须是成员变量", expStr));
        }
        mRightValue = BaseValueOf.decode(values[1], info);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo info) {
        mRightValue.prepareReturn(info);
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo info) {

    }


    @Override
    public void assertVerify(TestInfo info, int... times) {
        Tools.assertEqual(UncleMock.getValue(info.getSpiedSrc(), this.mLeftValue.mName), mRightValue.getReturnValue());
        System.out.println(String.format("    %s = %s", mLeftValue.mName, mRightValue.getStatement()));
    }
}
