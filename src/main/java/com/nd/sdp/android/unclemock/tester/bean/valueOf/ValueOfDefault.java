/*
 * Stands for the UNCLE_MOCK_DEFAULT marker, with no method or receiver, holding whatever
 * setReturnValue last gave it under a fixed label.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

public class ValueOfDefault extends BaseValueOf {

    public ValueOfDefault() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo info) {

    }

    @Override
    protected void getSpecifiedMockValue(TestInfo info) {

    }

    /**
     * Unlike the base version, this leaves mIsReturnValuePrepared unchanged.
     */
    @Override
    public void setReturnValue(Object returnValue) {
        mReturnValue = returnValue;
        mStatement = "上一次设置的值";
    }
}
