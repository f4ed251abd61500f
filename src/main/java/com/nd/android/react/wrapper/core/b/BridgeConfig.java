package com.nd.android.react.wrapper.core.b;

import com.facebook.react.bridge.Callback;

import org.json.JSONException;

/**
 * 对外暴露的Bridge的信息获取接口。 调用此接口获取Bridge配置（所有能调用的API信息）。
 */
public interface BridgeConfig {

    /**
     * Method types of module instances, as JSON.
     */
    String getMethodsJson() throws JSONException;

    /**
     * Method types of registered classes, as JSON.
     */
    String getConfigJson() throws JSONException;

    /**
     * Calls a registered module's method from JS; the answer goes to success or fail.
     */
    void invoke(String moduleName, String methodName, String param, Callback success, Callback fail);

    /**
     * Creates an instance of a registered class from JS; success gets its id, the module name of
     * later invoke calls.
     */
    void newInstance(String moduleName, String param, Callback success, Callback fail);
}
