/*
 * Lets native code call a method by name on one wrapped object. invoke finds a public method with
 * that name and calls it in one of two ways. An @JsMethod method gets a new NativeContext and the
 * parameters. An @AppFactoryJSBridge method gets the SmcContext and the parameters as text. The
 * synchronous entry point has no listener, so results reach the caller only through the return
 * value. The asynchronous entry point sends results to the IJsCallBack.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生代码调用一个 Js 模块（或登记类的实例）：按方法名调用其 @JsMethod（或 @AppFactoryJSBridge）方法
 */
public class MulInstanceDelegate implements IMulInstanceDelegate {
    private static final String TAG = "MulInstanceDelegate";
    /**
     * The object can be of any type. Only its public methods, including inherited ones, are
     * searched.
     */
    private final Object mModule;

    public MulInstanceDelegate(Object module) {
        mModule = module;
    }

    /**
     * Because no listener is passed, any success, fail or notify calls made by the method are
     * dropped.
     */
    @Override
    public Object invokeJsSDKSync(SmcContext smcContext, String methodName, JSONObject params) {
        return invoke(smcContext, methodName, params, null);
    }

    /**
     * The return value is discarded, so results reach the caller only through the listener.
     */
    @Override
    public void invokeJsSDKAsync(SmcContext smcContext, String methodName, JSONObject params, IJsCallBack listener) {
        invoke(smcContext, methodName, params, listener);
    }

    private Object invoke(SmcContext smcContext, String methodName, JSONObject params, IJsCallBack listener) {
        // A null params is replaced with an empty object, so the called method never receives
        // null.
        JSONObject param = params == null ? new JSONObject() : params;
        // getMethods returns methods in no fixed order. The first method with the right name and a
        // supported annotation is used, and same-named methods without either annotation are
        // passed over.
        for (Method method : mModule.getClass().getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            try {
                JsMethod jsMethod = method.getAnnotation(JsMethod.class);
                if (jsMethod != null) {
                    NativeContext context = new NativeContext(smcContext, listener);
                    // An @JsMethod method must take (INativeContext, JSONObject). A different
                    // signature throws, and the exception is logged below.
                    Object result = method.invoke(mModule, context, param);
                    // 同步方法的返回值即其结果，异步调用时同样交给回调
                    if (jsMethod.sync() && result != null) {
                        context.callBack(result.toString());
                    }
                    // The raw result is returned even for asynchronous calls, where the caller
                    // ignores it.
                    return result;
                }
                if (method.getAnnotation(AppFactoryJSBridge.class) != null) {
                    // An @AppFactoryJSBridge method receives the SmcContext as its Context and the
                    // parameters as JSON text.
                    return method.invoke(mModule, smcContext, param.toString());
                }
            } catch (Exception e) {
                // Every failure, including a signature mismatch or an exception inside the method,
                // becomes a logged null.
                Logger.w(TAG, "invoke " + methodName + " error " + e);
                return null;
            }
        }
        Logger.w(TAG, "no method " + methodName + " in " + mModule.getClass().getName());
        return null;
    }

    /**
     * 一次调用的上下文：异步结果（成功、失败、通知）交给回调
     */
    private static class NativeContext implements INativeContext {
        private final Context mContext;
        private final IJsCallBack mListener;
        /**
         * Each call gets its own NativeContext, so values stored through putContextObject live
         * only for that one call.
         */
        private final Map<String, Object> mValues = new HashMap<String, Object>();

        NativeContext(Context context, IJsCallBack listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * A result that parses as a JSON object is passed through as that object. Anything else is
         * wrapped, so "ok" becomes {"result":"ok"} and "[1]" becomes {"result":"[1]"}. With no
         * listener, nothing is sent.
         */
        private void callBack(String result) {
            if (mListener == null) {
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                json = new JSONObject();
                try {
                    json.put("result", result);
                } catch (JSONException ignored) {
                }
            }
            mListener.callBack(json);
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public void success(JSONObject result) {
            // Success, fail and notify all go to the same callBack, so the listener cannot tell
            // them apart.
            callBack(result.toString());
        }

        @Override
        public void success(String result) {
            callBack(result);
        }

        @Override
        public void fail(JSONObject result) {
            callBack(result.toString());
        }

        @Override
        public void fail(String result) {
            callBack(result);
        }

        @Override
        public void notify(JSONObject result) {
            callBack(result.toString());
        }

        @Override
        public void notify(String result) {
            callBack(result);
        }

        @Override
        public Object getValue(String key) {
            return mValues.get(key);
        }

        @Override
        public void putContextObject(String key, Object value) {
            mValues.put(key, value);
        }

        @Override
        public void putContextObjectMap(Map<String, Object> map) {
            mValues.putAll(map);
        }

        @Override
        public void callListener(String result) {
            callBack(result);
        }

        @Override
        public void callListener(JSONObject result) {
            callBack(result.toString());
        }

        /**
         * There is no activity or container for a call coming from native code, so both getters
         * return null.
         */
        @Override
        public IActivityProxy getActivity() {
            return null;
        }

        @Override
        public IContainerProxy getContainer() {
            return null;
        }
    }
}
