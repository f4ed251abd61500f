/*
 * Forwards Js injection to the JsBridgeManager singleton. Native-to-Js calls go through a delegate
 * that InvokeJsMethodUtils.getNewInstance builds from the module name and params on every call. If
 * no delegate is produced, the async call does nothing and never invokes its callback, and the
 * sync call returns null.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfJs;
import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.utils.InvokeJsMethodUtils;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONObject;

/**
 * Js 相关接口：向 Js 环境注入模块和类，原生代码调用 Js 模块
 */
public class ApfJsImp implements IApfJs {

    @Override
    public void injectJsModule(IJsModule jsModule) {
        JsBridgeManager.getInstance().registerJsBirdge(jsModule);
    }

    @Override
    public void injectClassToJs(String jsName, Class<? extends IJsNewInstance> iJsNewInstance) {
        // A blank name such as "  " is also rejected, because the name is trimmed before the
        // length check. Any failure throws IllegalStateException and nothing is registered.
        if (jsName == null || jsName.trim().length() == 0 || iJsNewInstance == null) {
            throw new IllegalStateException("注入的类名或类不能为空");
        }
        JsBridgeManager.getInstance().registerJsClass(jsName, iJsNewInstance);
    }

    @Override
    public void invokeJsSDKAsync(SmcContext context, String modelName, String methodName, JSONObject params,
                                 IJsCallBack jsCallBack) {
        // The same params object is used twice: to build the delegate and as the argument to the
        // method call.
        IMulInstanceDelegate delegate = InvokeJsMethodUtils.getNewInstance(modelName, params);
        if (delegate != null) {
            delegate.invokeJsSDKAsync(context, methodName, params, jsCallBack);
        }
    }

    @Override
    public Object invokeJsSDKSync(SmcContext context, String modelName, String methodName, JSONObject params) {
        IMulInstanceDelegate delegate = InvokeJsMethodUtils.getNewInstance(modelName, params);
        return delegate == null ? null : delegate.invokeJsSDKSync(context, methodName, params);
    }
}
