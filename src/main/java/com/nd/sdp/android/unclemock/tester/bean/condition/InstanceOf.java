/*
 * Handles an instanceof test. The constructor resolves the class name through TestInfo and throws
 * UncleMockException with setup instructions when it cannot. prepare gives the left value a random
 * instance of that class. prepareUnMatch gives it a random instance of the left value's own source
 * class.
 */
package com.nd.sdp.android.unclemock.tester.bean.condition;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMockException;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.imapp.fix.Hack;

public class InstanceOf extends BaseCondition {
    private final Class mClass;

    public InstanceOf(TestInfo testInfo, String one, String two) {
        this.mInfo = testInfo;
        mLeftValue = BaseValueOf.decode(one, testInfo);

        mClass = testInfo.getClassByName(two);
        if (mClass == null) {
            Class testOriginClass = MockUtils.getTestOriginClass();
            throw new UncleMockException("\n\n请在" + testOriginClass.getSimpleName()
                    + "类声明处添加以下注解\n@PrepareForTest({" + two + ".class})\n"
                    + "如果已有PrepareForTest注解，请在注解体里添加" + two + ".class");
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void prepare() {
        mWantedValue = ClassTools.getRandomValue(mClass, false);
        // Removes every "!" in the text, not only a leading one.
        mCondition = mCondition.replace("!", "");
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    public void prepareUnMatch() {
        mWantedValue = ClassTools.getRandomValue(mLeftValue.getFromClass(), false);
        // Each call adds another "!" prefix to whatever text is already there.
        mCondition = "!" + mCondition;
        mLeftValue.prepareForCondition(mInfo, mWantedValue);
    }

    @Override
    boolean isMatch(Object object) {
        // Accepts object when its runtime class is mClass or a subtype of it.
        return  mClass.isAssignableFrom(object.getClass());
    }

}
