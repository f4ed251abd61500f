/*
 * React Native module NdDefaultModule that exposes the registered native methods to JS.
 * getConstants publishes the registry JSON from getMethodsJson as NdBatchedBridgeConfig, and
 * invoke passes each JS call straight to the BridgeConfig. DefaultClassModule uses the same
 * constant name for class descriptions, but each module's constants are separate, so the two
 * values do not collide.
 */
package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nd.android.react.wrapper.core.b.BridgeConfig;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述: 默认的模块管理器, 目前其功能为获取所有ToJs方法的描述
 */
public class DefaultModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    private BridgeConfig bridgeConfig;

    public DefaultModule(ReactApplicationContext reactContext, BridgeConfig bridgeConfig) {
        super(reactContext);
        this.reactContext = reactContext;
        this.bridgeConfig = bridgeConfig;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return "NdDefaultModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        try {
            // On a JSON failure the trace is printed and the map is returned without this key.
            constants.put("NdBatchedBridgeConfig", bridgeConfig.getMethodsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }

    /**
     * JS 调用 NdBatchedBridgeConfig 中描述的模块方法
     */
    @ReactMethod
    public void invoke(String moduleName, String methodName, String param, Callback success, Callback fail) {
        bridgeConfig.invoke(moduleName, methodName, param, success, fail);
    }

}
