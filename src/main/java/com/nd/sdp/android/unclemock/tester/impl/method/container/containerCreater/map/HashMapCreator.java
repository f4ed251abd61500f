/*
 * Creates an empty HashMap and keeps every base flag: null keys and values are accepted and
 * replaceWhenExist is true.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class HashMapCreator extends BaseMapCreator {
    public HashMapCreator() {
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
