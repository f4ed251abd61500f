/*
 * Creates an empty LinkedHashMap with the base flags. Unlike a plain HashMap, its iteration
 * follows insertion order.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedHashMapCreator extends BaseMapCreator {
    public LinkedHashMapCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map create() {
        return new LinkedHashMap();
    }
}
