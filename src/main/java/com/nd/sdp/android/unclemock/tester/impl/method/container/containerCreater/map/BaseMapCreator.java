/*
 * Supplies the shared defaults for the map creators: null keys and null values are reported as
 * accepted, and replaceWhenExist is true. Subclasses supply create() and override only the flags
 * on which their map type differs.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.map;

import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

public abstract class BaseMapCreator implements IContainerCreator<Map> {
    public BaseMapCreator() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean acceptNullKey() {
        return true;
    }

    @Override
    public boolean acceptNullValue() {
        return true;
    }

    @Override
    public boolean replaceWhenExist() {
        return true;
    }
}
