/*
 * Abstract base for native contexts: subclasses store context objects, one at a time or from a
 * map, and the constructor does nothing at run time because its branch never runs.
 */
package com.nd.smartcan.webview.webinterface;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.INativeContext;

import java.util.Map;

/**
 * NativeContext基类，保存与web通讯的上下文对象.
 */
public abstract class AbsNativeContext implements INativeContext {
    public AbsNativeContext() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public abstract void putContextObject(String key, Object value);

    @Override
    public abstract void putContextObjectMap(Map<String, Object> map);
}
