/*
 * Tests an else-if branch: decode requires a condition and decodes its value, verifies and
 * assignments, and prepare drives that condition to hold while copying whether all its cases are
 * covered. ReturnCase makes the If condition fail before testing this branch.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.ElseIf;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class ElseIfCase extends ConditionalCase<ElseIf> {

    private IfCase mIfCase;

    public ElseIfCase(TestInfo info, IfCase ifCase) {
        super(info);
        mIfCase = ifCase;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(ElseIf elseIf) {
        String condition = elseIf.condition();
        mException=elseIf.exception();
        // Both an empty condition and the "UNCLE_MOCK_INVALID" text count as no condition given.
        if (MockUtils.isEmpty(condition) || condition.equals("UNCLE_MOCK_INVALID")) {
            throw new UncleTestError("@ElseIf注解必须指定条件");
        }
        this.decodeCondition(condition, elseIf.isMatchAllCase());
        decodeReturnValue(elseIf.value());
        decodeVerifies(elseIf.simpleVerifies(), elseIf.verifies());
        decodeAssign(elseIf.assign());
    }

    @Override
    public void doTest() {

    }

    @Override
    void prepare() {
        mCondition.prepare();
        mAllConditionTested = mCondition.isAllConditionTested();
        // With no verifies of its own, the If case's verify cases are reused with expected count
        // 0, since that branch's calls must not happen here; the objects stay shared with the If
        // case.
        if (mVerifyCases.isEmpty()) {
            List<VerifyCase> verifyCases = mIfCase.getVerifyCases();
            if (!verifyCases.isEmpty()) {
                for (VerifyCase vc : verifyCases) {
                    vc.setVerifyTimes(0);
                }
            }
            mVerifyCases.addAll(verifyCases);
        }
        super.prepare();
    }

    void prepareUnMatch() {
        mCondition.prepareUnMatch();
        mAllConditionTested = mCondition.isAllConditionTested();
    }

    @Override
    public String getCondition() {
        return super.getCondition();
    }
}
