/*
 * Creates an empty TreeMap in natural key order. Null keys are reported as not accepted because
 * natural ordering cannot compare null, while null values stay accepted.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;
import java.util.TreeMap;

public class TreeMapCreator extends BaseMapCreator {
    public TreeMapCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean acceptNullKey() {
        return false;
    }

    @Override
    public Map create() {
        return new TreeMap();
    }
}
