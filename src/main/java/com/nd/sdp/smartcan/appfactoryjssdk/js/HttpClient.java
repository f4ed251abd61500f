/*
 * Keeps the constructor argument that the JS framework passes in when a page creates an instance.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONObject;

/**
 * sdp.httpclient：页面可创建的类（程序里没有页面调用的方法），保存页面给的构造参数
 */
public class HttpClient implements IJsNewInstance {
    private JSONObject mConstructParam;

    @Override
    public void setConstructParam(JSONObject constructParam) {
        mConstructParam = constructParam;
    }
}
