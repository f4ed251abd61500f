/*
 * Creates an empty HashMap with the base flags, which is the same kind of map HashMapCreator
 * returns.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class MapCreator extends BaseMapCreator {
    public MapCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map create() {
        return new HashMap();
    }
}
