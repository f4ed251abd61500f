package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

/**
 * 按 Js 名创建登记过的类（injectClassToJs）的实例
 */
public final class InvokeJsMethodUtils {
    private static final String TAG = "InvokeJsMethodUtils";

    private InvokeJsMethodUtils() {
    }

    /**
     * 类未登记、不能创建或不是 IMulInstanceDelegate 时为 null
     */
    public static IMulInstanceDelegate getNewInstance(String modelName, JSONObject config) {
        String className = JsBridgeManager.getInstance().getRegisteredJsClass().get(modelName);
        if (className == null) {
            Logger.w(TAG, "no js class registered as " + modelName);
            return null;
        }
        try {
            Object instance = Class.forName(className).newInstance();
            return instance instanceof IMulInstanceDelegate ? (IMulInstanceDelegate) instance : null;
        } catch (Exception e) {
            Logger.w(TAG, "create " + className + " error " + e.getMessage());
            return null;
        }
    }
}
