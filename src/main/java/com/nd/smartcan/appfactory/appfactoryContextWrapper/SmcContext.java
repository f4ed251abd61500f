/*
 * A ContextWrapper that adds no behavior, so every call delegates to the wrapped base Context.
 */
package com.nd.smartcan.appfactory.appfactoryContextWrapper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 调用 Js 模块及组件事件时携带的上下文
 */
public class SmcContext extends ContextWrapper {
    public SmcContext(Context base) {
        super(base);
    }
}
