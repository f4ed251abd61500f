/*
 * React Native module NdDefaultClassModule, through which JS creates native object instances and
 * calls their methods. When React Native reads its constants, it exports the class description
 * from getConfigJson as NdBatchedBridgeConfig. Its two React methods pass their arguments
 * unchanged to the BridgeConfig: JS calls newInstance first to get an id, then calls invoke with
 * that id as the module name. Both answers arrive asynchronously through the success and fail
 * callbacks.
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
 * 默认的 {@link ReactContextBaseJavaModule} 子类
 */
public class DefaultClassModule extends ReactContextBaseJavaModule {

    private BridgeConfig bridgeConfig;

    public DefaultClassModule(ReactApplicationContext reactContext, BridgeConfig bridgeConfig) {
        super(reactContext);
        this.bridgeConfig = bridgeConfig;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return "NdDefaultClassModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // If building the description fails, the trace is printed and the map is returned without
        // the key, so JS sees no NdBatchedBridgeConfig constant instead of an error.
        Map<String, Object> constants = new HashMap<>();
        try {
            constants.put("NdBatchedBridgeConfig", bridgeConfig.getConfigJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }

    /**
     * JS 创建 NdBatchedBridgeConfig 中描述的类的实例，success 得到实例 id
     */
    @ReactMethod
    public void newInstance(String moduleName, String param, Callback success, Callback fail) {
        bridgeConfig.newInstance(moduleName, param, success, fail);
    }

    /**
     * JS 调用实例（newInstance 给出的 id）的方法
     */
    @ReactMethod
    public void invoke(String instanceId, String methodName, String param, Callback success, Callback fail) {
        bridgeConfig.invoke(instanceId, methodName, param, success, fail);
    }
}
