/*
 * Creates an empty IdentityHashMap with the base flags. Its keys compare by reference, so equal
 * but distinct key objects occupy separate entries.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.IdentityHashMap;
import java.util.Map;

public class IdentityHashMapCreator extends BaseMapCreator {
    public IdentityHashMapCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map create() {
        return new IdentityHashMap();
    }
}
