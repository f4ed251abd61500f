package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Hashtable;
import java.util.Map;

/**
 * Creates a Hashtable, whose map type differs from the base defaults.
 */
public class HashtableCreator extends BaseMapCreator {
    public HashtableCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Hashtable throws NullPointerException when a null value is put, so null values are reported
     * as not accepted.
     */
    @Override
    public boolean acceptNullValue() {
        return false;
    }

    /**
     * Hashtable throws NullPointerException when a null key is put, so null keys are reported
     * as not accepted.
     */
    @Override
    public boolean acceptNullKey() {
        return false;
    }

    @Override
    public Map create() {
        return new Hashtable();
    }
}
