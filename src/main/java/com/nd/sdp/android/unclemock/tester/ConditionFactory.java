/*
 * Turns one condition sentence from a test description into a BaseCondition object. getCondition
 * first scans the registered comparison operators in registration order and builds the mapped
 * condition class from the two operand strings. A sentence with no operator is rewritten, when it
 * calls TextUtils.isEmpty, into two comparison sentences that recurse through the same method;
 * otherwise it becomes an InstanceOf or a plain Judgement. One eagerly built shared instance holds
 * the operator table.
 */
package com.nd.sdp.android.unclemock.tester;

import com.nd.sdp.android.unclemock.common.BaseFactory;
import com.nd.sdp.android.unclemock.common.Const;
import com.nd.sdp.android.unclemock.tester.bean.condition.BaseCondition;
import com.nd.sdp.android.unclemock.tester.bean.condition.CombinedAndCondition;
import com.nd.sdp.android.unclemock.tester.bean.condition.CombinedOrCondition;
import com.nd.sdp.android.unclemock.tester.bean.condition.Equal;
import com.nd.sdp.android.unclemock.tester.bean.condition.InstanceOf;
import com.nd.sdp.android.unclemock.tester.bean.condition.Judgement;
import com.nd.sdp.android.unclemock.tester.bean.condition.Less;
import com.nd.sdp.android.unclemock.tester.bean.condition.More;
import com.nd.sdp.android.unclemock.tester.bean.condition.NotEqual;
import com.nd.sdp.android.unclemock.tester.bean.condition.NotLess;
import com.nd.sdp.android.unclemock.tester.bean.condition.NotMore;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.imapp.fix.Hack;

public class ConditionFactory extends BaseFactory<String, Class<? extends BaseCondition>> {
    private static ConditionFactory mInstance = new ConditionFactory();

    public static ConditionFactory getInstance() {
        return mInstance;
    }

    private ConditionFactory() {
        // Order matters because the scan takes the first key the sentence contains: ">=" must
        // precede ">", and "!=" and "==" must precede "=", or "a >= 1" would be split on ">" into
        // "a " and "= 1".
        register(">=", NotLess.class);
        register(">", More.class);
        register("<=", NotMore.class);
        register("<", Less.class);
        register("!=", NotEqual.class);
        register("==", Equal.class);
        register("=", Equal.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BaseCondition getCondition(TestInfo testInfo, String sentence) {
        for (String matchOp : mMap.keySet()) {
            if (!sentence.contains(matchOp)) {
                continue;
            }
            // Example: "a >= 3" splits into "a " and " 3"; only the whole sentence is trimmed, so
            // operands keep their inner spaces. "a == b == c" yields three parts and is rejected.
            String[] params = sentence.trim().split(matchOp);
            if (params.length != 2) {
                throw new UncleTestError("无法识别的判断语句：%s", sentence);
            }
            // Constructor arguments are testInfo followed by the left and right operands; an
            // operand equal to Const.SPACE is passed as an empty string.
            Object[] newParams = new Object[params.length + 1];
            newParams[0] = testInfo;
            for (int i = 1; i < newParams.length; ++i) {
                newParams[i] = params[i - 1];
                if (newParams[i].equals(Const.SPACE)) {
                    newParams[i] = "";
                }
            }

            BaseCondition condition = ClassTools.newInstance(mMap.get(matchOp), newParams);
            // The stored sentence shows the SPACE token as an empty-string literal instead.
            condition.setCondition(sentence.replace(Const.SPACE, " \"\""));
            condition.setMatchOp(matchOp);
            return condition;
        }

        BaseCondition baseCondition;
        if (sentence.contains("TextUtils.isEmpty(")) {
            String currentSentenceBeforeTransformation = sentence;
            String param = StringTools.getParam(currentSentenceBeforeTransformation);
            String leftCondition;
            String rightCondition;
            // A negated isEmpty check becomes "p != null" AND "p !=" empty; the plain check
            // becomes "p = null" OR "p =" empty, each half resolved by the operator loop above.
            if (currentSentenceBeforeTransformation.startsWith("!")) {
                leftCondition = param + " != null";
                rightCondition = param + " !=" + Const.SPACE;
                BaseCondition left = getCondition(testInfo, leftCondition);
                BaseCondition right = getCondition(testInfo, rightCondition);
                baseCondition = new CombinedAndCondition(left, right);
            } else {
                leftCondition = param + " = null";
                rightCondition = param + " =" + Const.SPACE;
                BaseCondition left = getCondition(testInfo, leftCondition);
                BaseCondition right = getCondition(testInfo, rightCondition);
                baseCondition = new CombinedOrCondition(left, right);
            }
        } else if (sentence.contains("instanceof")) {
            String[] temp = StringTools.keepNew(sentence).split("instanceof");
            if (temp.length != 2) {
                throw new UncleTestError("无法识别的判断语句：%s", sentence);
            }
            baseCondition = new InstanceOf(testInfo, temp[0], temp[1]);
            ((InstanceOf) baseCondition).setCondition(sentence);
        } else {
            baseCondition = new Judgement(testInfo, sentence);
        }

        return baseCondition;
    }
}
