/*
 * Creates an empty ConcurrentHashMap and reports both null keys and null values as not accepted,
 * because ConcurrentHashMap throws NullPointerException for either. replaceWhenExist stays true
 * from the base class.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapCreator extends BaseMapCreator {
    public ConcurrentHashMapCreator() {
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
    public boolean acceptNullValue() {
        return false;
    }

    @Override
    public Map create() {
        return new ConcurrentHashMap();
    }
}
