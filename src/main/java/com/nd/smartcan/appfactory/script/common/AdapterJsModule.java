/*
 * Wraps any object together with a Js entry name. WebViewActivity unwraps it and calls the
 * annotated methods of the wrapped object.
 */
package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.frame.js.IJsModule;

/**
 * 把任意对象以给定名称作为 Js 模块注入
 */
public class AdapterJsModule implements IJsModule {
    private final String mName;
    private final Object mObject;

    public AdapterJsModule(String name, Object object) {
        mName = name;
        mObject = object;
    }

    @Override
    public String getEntryName() {
        return mName;
    }

    /**
     * Returns the wrapped object, which is what bridge calls are made on, not this adapter.
     */
    public Object getObject() {
        return mObject;
    }
}
