/*
 * String helpers for parsing mock expressions and enumerating mock states. splitString checks
 * parenthesis balance with characterCount and checkNest, then splits on a separator only where the
 * text before it has balanced parentheses. getParam extracts the argument text of a call string,
 * and keepNew strips spaces while keeping the one after new. getAllMatchCase lists every 0/1
 * string of a given length, and getCaseDetail turns one back into booleans.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {
    public StringTools() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取字符串中某一小串的个数
     *
     * @param content  源字符串
     * @param enHanced 期望包含的字符串
     * @return 个数
     */
    public static int characterCount(String content, String enHanced) {
        if (MockUtils.isEmpty(content) || MockUtils.isEmpty(enHanced)) {
            return 0;
        }

        // Counts removed characters rather than matches: for a one-character target such as "("
        // this is the occurrence count, while "ab" in "abab" gives 4.
        return content.length() - content.replace(enHanced, "").length();
    }

    /**
     * 列举所有的可能性
     *
     * @param chainLength 默认字符串长度
     * @return 所有可能的模拟状态字符串
     */
    public static String[] getAllMatchCase(int chainLength) {
        // 2^chainLength次方
        int caseCount = (int) Math.pow(2, chainLength);

        String[] total = new String[caseCount];
        for (int i = 0; i < caseCount; i++) {
            // Each index is written in binary, read back as a decimal integer and zero-padded to
            // chainLength digits. For chainLength 3, i = 5 becomes "101" and i = 1 becomes "001",
            // so the array runs from "000" to "111".
            String s = Integer.toBinaryString(i);
            total[i] = String.format("%0" + chainLength + "d", Integer.parseInt(s));
        }

        return total;
    }

    /**
     * 返回mock的状态
     */
    public static boolean[] getCaseDetail(String status) {
        int length = status.length();

        boolean[] mockChanges = new boolean[length];
        for (int i = 0; i < length; i++) {
            String s = status.substring(i, i + 1);
            // Any character other than "1" maps to false, so "101" gives {true, false, true}.
            mockChanges[i] = (s.equals("1"));
        }

        return mockChanges;
    }

    /**
     * 传入一个字符串，返回其方法中的参数内容。如果无参，则返回null
     *
     * @param methodString 字符串
     * @return 参数内容
     */
    public static String getParam(String methodString) {
        String param = null;

        int start = methodString.indexOf("(");
        if (start >= 0) {
            int end = methodString.lastIndexOf(")");
            // Takes the text between the first "(" and the last ")", so "f(a,(b))" gives "a,(b)".
            // "f()" and a string with no ")" both give null, because end is not beyond start + 1.
            if (end > start + 1) {
                param = methodString.substring(start + 1, end);
            }
        }

        return param;
    }

    /**
     * 根据指定的分割项，分割字符串
     *
     * @param srcString     源字符串
     * @param splitFlag     分割项
     * @return 分割后的字符串组
     */
    public static List<String> splitString(String srcString, String splitFlag) {
        // 语法正确性检查
        int lParenCount = characterCount(srcString, "(");
        int rParenCount = characterCount(srcString, ")");
        if (lParenCount != rParenCount) {
            throw new UncleTestError("表达式异常：“(”与“)”的数量不匹配：" + srcString);
        }
        if (srcString.contains("((")) {
            throw new UncleTestError("表达式异常：非法的双括号-" + srcString.replace("((", "\"((\""));
        }
        checkNest(srcString);

        List<String> splits = new ArrayList<>();

        int split = srcString.indexOf(splitFlag);
        // String.split takes a regular expression, so "." is escaped to stop it matching every
        // character; any other separator is used as a pattern as given.
        String transferSplitFlag = splitFlag.equals(".") ? "\\" + splitFlag : splitFlag;
        if (split < 0) {
            splits.add(srcString);
            return splits;
        }
        // 在括号中的点无效
        if (lParenCount != 0) {
            // Moves to later separators until the prefix has balanced parentheses. For "a(b.c).d",
            // the "." at index 3 has prefix "a(b", so split jumps to 6; the prefix "a(b.c)" then
            // yields ["a(b.c)", "d"], with the rest split recursively.
            while (split >= 0) {
                String s = srcString.substring(0, split);
                if (characterCount(s, "(") == characterCount(s, ")")) {
                    splits.add(s);
                    splits.addAll(splitString(srcString.substring(split + 1), splitFlag));
                    return splits;
                } else {
                    int newFlag = srcString.substring(split+1).indexOf(splitFlag);
                    if (newFlag < 0) {
                        splits.add(srcString);
                        return splits;
                    }
                    split += newFlag + 1;
                }
            }
        } else {
            ArrayList<String> top = new ArrayList<>();
            // String.split drops trailing empty strings, so "a.b." gives [a, b].
            Collections.addAll(top, srcString.split(transferSplitFlag));
            splits.addAll(top);
        }

        return splits;
    }

    private static void checkNest(String srcString) {
        Pattern pattern = Pattern.compile("[\\(\\)]");
        Matcher matcher = pattern.matcher(srcString);
        int out = 0;
        // Tracks nesting depth and fails as soon as a ")" closes more than was opened; "a)(b"
        // passes the count check in splitString but stops here.
        while (matcher.find()) {
            if (matcher.group().equals("(")) {
                out++;
            } else {
                out--;
            }
            if (out <= 2 && out < 0) {
                throw new UncleTestError("无法识别的表达式:“)”出现在“(”之前");
            }
        }
    }

    /**
     * 验证字符串是否是数字
     *
     * @param expected 字符串
     * @return 数值
     */
    public static double castValue(Object expected) {
        double value;

        try {
            // Any failure, including a null argument whose toString throws, becomes an
            // UncleTestError.
            value = Double.parseDouble(expected.toString());
        } catch (Exception e) {
            throw new UncleTestError(expected + "不是一个数字");
        }

        return value;
    }

    /**
     * 验证两个目标是否相等
     *
     * @param arg1 参数1
     * @param arg2 参数2
     */
    public static boolean isEqual(Object arg1, Object arg2) {
        return arg1 == null ? arg2 == null : arg1.equals(arg2);
    }

    public static String keepNew(String srcString) {
        String theOtherString = "UNCLE_MOCK_SPACE";
        // "new " is parked behind a placeholder so removing spaces keeps it: "new Foo( a, b )"
        // becomes "new Foo(a,b)". Only the space character is removed; tabs inside the string
        // remain.
        srcString = srcString.replace("new ", theOtherString);
        srcString = srcString.trim();
        srcString = srcString.replaceAll(" ", "");
        srcString = srcString.replace(theOtherString, "new ");
        return srcString;
    }

    public static String concatString(String[] strings, String splitFlag) {
        StringBuilder output = new StringBuilder();
        // The separator goes only between elements, so {"a","b"} with "." gives "a.b", and an
        // empty array gives "".
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (i == 0) {
                output.append(s);
            } else {
                output.append(splitFlag).append(s);
            }
        }
        return output.toString();
    }
}
