package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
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
        // Kept distinct from NdDefaultModule, which exposes a constant under the same key.
        return "NdDefaultClassModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        try {
            constants.put("NdBatchedBridgeConfig", bridgeConfig.getConfigJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }
}
