/*
 * A literal value of a concrete class, such as a string, number or boolean. It prepares no return
 * value and creates no mock, so both hooks are empty; only its type and whether that type is
 * mockable are recorded.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 来自具体的类对象，不准备返回值，也不做mock
 * 它们一般包括："test"，1, true等
 */

public class ValueOfObject extends BaseValueOf {

    public ValueOfObject(Class clz) {
        mFromClass = clz;
        mIsMockable = ClassTools.isMockable(mFromClass);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
    }
}
