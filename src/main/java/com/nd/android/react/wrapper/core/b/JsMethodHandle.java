/*
 * Pairs a module object with a reflected method so a JavaScript bridge can call it, and isSync
 * tells the caller whether to use the returned value. invoke picks the argument form from the
 * annotation. Reflection wraps anything the method throws in InvocationTargetException.
 */
package com.nd.android.react.wrapper.core.b;

import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.frame.js.INativeContext;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 一个 Js 可调用的原生方法：所属模块、方法、是否同步
 */
public class JsMethodHandle {
    private final Object module;
    private final Method method;
    private final boolean sync;
    private final boolean moduleInstance;

    public JsMethodHandle(Object module, Method method, boolean sync, boolean moduleInstance) {
        this.module = module;
        this.method = method;
        this.sync = sync;
        this.moduleInstance = moduleInstance;
    }

    public boolean isSync() {
        return sync;
    }

    /**
     * 以 (上下文, 参数) 调用方法；同步方法返回其结果。@AppFactoryJSBridge 方法以 (Context, 参数字符串) 调用
     */
    public Object invoke(INativeContext context, JSONObject param) throws Exception {
        if (method.getAnnotation(AppFactoryJSBridge.class) != null) {
            return method.invoke(module, context.getContext(), param.toString());
        }
        return method.invoke(module, context, param);
    }
}
