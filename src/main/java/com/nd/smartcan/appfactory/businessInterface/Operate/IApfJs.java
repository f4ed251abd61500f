/*
 * Js bridge operations: injects modules and named classes into the Js environment, and calls a Js
 * module method from native code, either asynchronously through an IJsCallBack or synchronously by
 * returning the result.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONObject;

/**
 * Js 相关接口
 */
public interface IApfJs {
    void injectJsModule(IJsModule jsModule);

    void injectClassToJs(String jsName, Class<? extends IJsNewInstance> iJsNewInstance);

    void invokeJsSDKAsync(SmcContext context, String modelName, String methodName, JSONObject params, IJsCallBack jsCallBack);

    Object invokeJsSDKSync(SmcContext context, String modelName, String methodName, JSONObject params);
}
