/*
 * Tests the if branch: decode rejects a missing condition and decodes the return value, condition,
 * verifies and assignments, prepare makes the condition hold, and prepareUnMatch makes it fail so
 * that a following else-if branch can be reached.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.If;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

public class IfCase extends ConditionalCase<If> {

    public IfCase(TestInfo info) {
        super(info);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(If anIf) {
        mException=anIf.exception();
        String condition = anIf.condition();
        if (MockUtils.isEmpty(condition) || condition.equals("UNCLE_MOCK_INVALID")) {
            throw new UncleTestError("@If注解必须指定条件");
        }
        decodeReturnValue(anIf.value());
        this.decodeCondition(condition, anIf.isMatchAllCase());
        decodeVerifies(anIf.simpleVerifies(), anIf.verifies());
        decodeAssign(anIf.assign());
    }

    @Override
    public void doTest() {

    }

    @Override
    void prepare() {
        mCondition.prepare();
        // Copied after each prepare so ReturnCase can keep calling testAllCase until the condition
        // reports every case covered.
        mAllConditionTested = mCondition.isAllConditionTested();
        super.prepare();
    }

    void prepareUnMatch() {
        mCondition.prepareUnMatch();
        mAllConditionTested = mCondition.isAllConditionTested();
    }
}
