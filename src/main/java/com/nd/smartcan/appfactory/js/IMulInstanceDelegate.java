package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;

import org.json.JSONObject;

/**
 * <pre>
 *      IMulInstance的Delegate业务层实现具体事务
 * </pre>
 */
public interface IMulInstanceDelegate {
    /**
     * JS 中同步方法实现
     *
     * @param smcContext smcContext
     * @param methodName 待回调的方法名
     * @param params     回调方法的参数
     * @return 方法回调的结果
     */
    Object invokeJsSDKSync(SmcContext smcContext, String methodName, JSONObject params);

    /**
     * JS 中异步方法实现
     *
     * @param smcContext smcContext
     * @param methodName 待回调的方法名
     * @param params     回调方法的参数
     * @param listener   结果回调
     */
    void invokeJsSDKAsync(SmcContext smcContext, String methodName, JSONObject params, IJsCallBack listener);
}
