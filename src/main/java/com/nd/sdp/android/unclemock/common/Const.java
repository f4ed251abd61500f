/*
 * Holds three marker strings; ConditionFactory reads SPACE as the token for an empty-string
 * operand in condition sentences.
 */
package com.nd.sdp.android.unclemock.common;

import com.nd.sdp.imapp.fix.Hack;

public class Const {
    public static final String DEFAULT = "UNCLE_MOCK_DEFAULT";
    public static final String SPACE = "UNCLE_MOCK_SPACE";
    public static final String INVALID = "UNCLE_MOCK_INVALID";

    public Const() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
