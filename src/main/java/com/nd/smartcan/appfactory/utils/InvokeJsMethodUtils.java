package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.js.MulInstanceDelegate;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 按 Js 名取登记过的模块（injectJsModule），或创建登记过的类（injectClassToJs）的实例，交给 MulInstanceDelegate 调用
 */
public final class InvokeJsMethodUtils {
    private static final String TAG = "InvokeJsMethodUtils";

    private InvokeJsMethodUtils() {
    }

    /**
     * 名称既非登记的类也非登记的模块，或类不能创建时为 null
     */
    public static IMulInstanceDelegate getNewInstance(String modelName, JSONObject config) {
        String className = JsBridgeManager.getInstance().getRegisteredJsClass().get(modelName);
        if (className == null) {
            for (IJsModule module : JsBridgeManager.getInstance().getJsBridge()) {
                if (Arrays.asList(module.getEntryName().replace(" ", "").split(",")).contains(modelName)) {
                    return new MulInstanceDelegate(module instanceof AdapterJsModule ? ((AdapterJsModule) module).getObject() : module);
                }
            }
            Logger.w(TAG, "no js module or class registered as " + modelName);
            return null;
        }
        try {
            IJsNewInstance instance = (IJsNewInstance) Class.forName(className).newInstance();
            instance.setConstructParam(config == null ? new JSONObject() : config);
            return new MulInstanceDelegate(instance);
        } catch (Exception e) {
            Logger.w(TAG, "create " + className + " error " + e.getMessage());
            return null;
        }
    }
}
