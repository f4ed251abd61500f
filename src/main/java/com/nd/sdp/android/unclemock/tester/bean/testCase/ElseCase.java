/*
 * Tests the else branch by driving the condition of the preceding ElseIf, or of the If when there
 * is no ElseIf, to fail. It reuses that condition object instead of decoding its own. When it has
 * no verifies of its own, it borrows the preceding case's verify cases with their expected call
 * count set to 0.
 */
package com.nd.sdp.android.unclemock.tester.bean.testCase;

import com.nd.sdp.android.unclemock.annotations.Else;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class ElseCase extends ConditionalCase<Else> {

    private IfCase mIfCase;
    private ElseIfCase mElseIf;


    public ElseCase(TestInfo info, IfCase ifCase, ElseIfCase elseIfCase) {
        super(info);
        if (elseIfCase != null) {
            mElseIf = elseIfCase;
        } else {
            mIfCase = ifCase;
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void decode(Else anElse) {
        if (mElseIf != null) {
            mCondition = mElseIf.mCondition;
        } else {
            mCondition = this.mIfCase.mCondition;
        }
        mException=anElse.exception();
        decodeReturnValue(anElse.value());
        decodeVerifies(anElse.simpleVerifies(), anElse.verifies());
        decodeAssign(anElse.assign());
    }

    @Override
    public void doTest() {

    }

    @Override
    void prepare() {
        mCondition.prepareUnMatch();
        mAllConditionTested = mCondition.isAllConditionTested();
        if (mVerifyCases.isEmpty()) {
            List<VerifyCase> verifyCases = mIfCase != null ? mIfCase.getVerifyCases() : mElseIf.getVerifyCases();
            if (!verifyCases.isEmpty()) {
                // These are the same VerifyCase objects the preceding case holds, so the zero
                // count is set on them there as well.
                for (VerifyCase vc : verifyCases) {
                    vc.setVerifyTimes(0);
                }
            }
            mVerifyCases.addAll(verifyCases);
        }
        super.prepare();
    }
}
