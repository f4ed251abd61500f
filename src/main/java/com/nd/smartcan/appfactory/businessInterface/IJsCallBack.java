/*
 * Callback that receives the JSON result of an asynchronous Js module call.
 */
package com.nd.smartcan.appfactory.businessInterface;

import org.json.JSONObject;

/**
 * Js 模块异步调用的回调
 */
public interface IJsCallBack {
    void callBack(JSONObject result);
}
