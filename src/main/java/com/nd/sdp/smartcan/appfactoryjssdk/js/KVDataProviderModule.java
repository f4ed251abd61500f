/*
 * Implements the "sdp.kvDataProvider" JS module; each JS instance is bound by setConstructParam to
 * one named key-value provider from the app data center. The synchronous getters return either the
 * value as a string or a JSON error string, and most of them call checkParam first. addObserver
 * registers a change listener under a random UUID and sends that UUID to JS as observerKey in
 * notifications. JS later passes it to removeObserver as "key". The observer map is shared between
 * calls and guarded by lock.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.KvDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataObserver;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KVDataProviderModule implements IJsNewInstance {

    private static final String TAG = KVDataProviderModule.class.getSimpleName();

    public static final String MODULE_NAME = "sdp.kvDataProvider";

    private static final String JSON_KEYS = "keys";
    private static final String JSON_OBSERVER_KEY = "observerKey";

    private static final String PROVIDERNAME = "providerName";
    /**
     * Stays null when the construct param is missing or names no provider; each JS method tests
     * for this before use.
     */
    private KvDataProviderBase kvDataProvider = null;
    /**
     * Maps an observerKey UUID to its listener so removeObserver can find the instance it must
     * unregister from the provider.
     */
    private Map<String, IKvDataObserver> mObserverMap = new HashMap<String, IKvDataObserver>();
    private final Object lock = new Object();

    @Override
    public void setConstructParam(JSONObject param) {
        // A null param leaves the provider unset without any log.
        if (param != null) {
            String providerName = param.optString(PROVIDERNAME);
            if (TextUtils.isEmpty(providerName)) {
                Logger.e(TAG, PROVIDERNAME + " 为空， 获取KvDataProvider 失败");
            } else {
                kvDataProvider = getKvDataProvider(providerName);
            }
        }
    }


    public KvDataProviderBase getKvDataProvider(String providerName) {
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "providerName is null，" + " getKvDataProvider fail");
            return null;
        }
        KvDataProviderBase kv;
        // The data center's provider is cast to KvDataProviderBase; an unknown name yields null.
        kv = (KvDataProviderBase) AppFactory.instance().getDataCenter().getKvProvider(providerName);
        if (kv == null) {
            Logger.e(TAG, " providerName is" + providerName + " getKvDataProvider is null");
            return null;
        }
        return kv;
    }


    @JsMethod(sync = true)
    public String getString(INativeContext context, final JSONObject param) {
        String errMsg = checkParam(param);
        if (errMsg != null) {
            return errMsg;
        }
        String key = param.optString("key");
        String value = "";
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null，" + "getStringValue fail");
            return getJsSdkErrorStr(-4);
        }
        value = kvDataProvider.getString(key);
        // An empty stored string is reported as error -4, the same as a missing value.
        if (TextUtils.isEmpty(value)) {
            Logger.e(TAG, " getStringValue is null");
            return getJsSdkErrorStr(-4);
        }
        return value;
    }


    @JsMethod(sync = true)
    public String getInt(INativeContext context, final JSONObject param) {
        String errMsg = checkParam(param);
        if (errMsg != null) {
            return errMsg;
        }
        int value;
        String key = param.optString("key");
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null，" + "getValue fail");
            return getJsSdkErrorStr(-4);
        }
        try {
            // Any exception from the provider maps to -4. A null result would also land there,
            // because unboxing null into the int throws NullPointerException.
            value = kvDataProvider.getInt(key);
        } catch (Exception e) {
            Logger.e(TAG, " get int value fail " + e.getMessage());
            return getJsSdkErrorStr(-4);
        }
        return String.valueOf(value);
    }


    @JsMethod(sync = true)
    public String getFloat(INativeContext context, final JSONObject param) {
        String errMsg = checkParam(param);
        if (errMsg != null) {
            return errMsg;
        }
        float value;
        String key = param.optString("key");
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null，" + "getValue fail");
            return getJsSdkErrorStr(-4);
        }
        try {
            value = kvDataProvider.getFloat(key);
        } catch (Exception e) {
            Logger.e(TAG, " getfloatvalue fail " + e.getMessage());
            return getJsSdkErrorStr(-4);
        }
        // Rendered with String.valueOf, so 1.5f comes back as "1.5".
        return String.valueOf(value);
    }


    @JsMethod(sync = true)
    public String getLong(INativeContext context, final JSONObject param) {
        String errMsg = checkParam(param);
        if (errMsg != null) {
            return errMsg;
        }
        String key = param.optString("key");
        long value;
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null，" + "getValue fail");
            return getJsSdkErrorStr(-4);
        }
        try {
            value = kvDataProvider.getLong(key);
        } catch (Exception e) {
            Logger.e(TAG, " getlongValue fail" + e.getMessage());
            return getJsSdkErrorStr(-4);
        }
        return String.valueOf(value);
    }

    //检查value是否可用
    public boolean isAvailable(String key) {
        // True if any one of the four typed getters returns non-null without throwing. All four
        // are tried even after one succeeds, and exceptions are only logged.
        boolean b = false;
        if (kvDataProvider == null) {
            Logger.e(TAG, "kvDataProvider is null ");
        } else if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null ");
        } else {
            try {
                if (kvDataProvider.getLong(key) != null) {
                    b = true;
                }

            } catch (Exception e) {
                Logger.i(TAG, "ignore it" + e.getMessage());
            }

            try {
                if (kvDataProvider.getFloat(key) != null) {
                    b = true;
                }
            } catch (Exception e) {
                Logger.i(TAG, "ignore it" + e.getMessage());
            }

            try {
                if (kvDataProvider.getInt(key) != null) {
                    b = true;
                }
            } catch (Exception e) {
                Logger.i(TAG, "ignore it" + e.getMessage());
            }

            try {
                if (kvDataProvider.getString(key) != null) {
                    b = true;
                }
            } catch (Exception e) {
                Logger.i(TAG, "ignore it" + e.getMessage());
            }
            Logger.i(TAG, "value " + key + " is invalid");
        }
        return b;
    }


    @JsMethod(sync = true)
    public String getFilters(INativeContext context, final JSONObject param) {
        String filtersStr = "";
        List filters = null;
        if (kvDataProvider == null) {
            Logger.e(TAG, "kvDataProvider is null,get filters fail");
            return getJsSdkErrorStr(-1);
        }
        filters = kvDataProvider.getProviderFilter();
        // An empty filter list is treated the same as a missing one, with error -1.
        if (filters == null || filters.isEmpty()) {
            Logger.e(TAG, "filters is empty");
            return getJsSdkErrorStr(-1);
        }
        try {
            // Serialized as a JSON array string for the synchronous return.
            filtersStr = JsonUtils.list2jsonStr(filters);
        } catch (IOException e) {
            Logger.e(TAG, "list cast jsonstr fail " + e.getMessage());
            filtersStr = getJsSdkErrorStr(-1);
        }
        return filtersStr;
    }

    @JsMethod(sync = true)
    public String getName(INativeContext context, final JSONObject param) {
        String providerName = "";
        if (kvDataProvider == null) {
            Logger.e(TAG, "kvDataProvider is null，" + " getproviderName fail");
            return getJsSdkErrorStr(-1);
        }
        try {
            providerName = kvDataProvider.getProviderName();
        } catch (Exception e) {
            Logger.e(TAG, " getproviderName fail");
            return getJsSdkErrorStr(-1);
        }
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, " providerName is empty");
            return getJsSdkErrorStr(-1);
        }
        return providerName;
    }


    @JsMethod(sync = false)
    public void addObserver(final INativeContext context, final JSONObject param) {
        // With no context there is nowhere to reply, so the call only logs.
        if (context == null) {
            Logger.e(TAG, "INativeContext is null，" + "  addObserver fail");
            return;
        }
        String errMsg = checkParam(param);
        if (errMsg != null) {
            context.fail(errMsg);
            return;
        }
        JSONArray jsonArray = param.optJSONArray(JSON_KEYS);
        if (jsonArray == null || jsonArray.length() == 0) {
            Logger.e(TAG, "keys is null");
            context.fail(getJsSdkErrorMsg(-4));
            return;
        }
        List<String> keys = new ArrayList<String>();
        //在addObservers时，检查keys字段是否可用
        for (int i = 0; i < jsonArray.length(); i++) {
            String key = jsonArray.optString(i);
            // Keys with no current value in the provider are dropped; the call fails with -4 only
            // when none remain.
            boolean is = isAvailable(key);
            if (is) {
                keys.add(key);
            } else {
                Logger.e(TAG, "keys has invalid key " + key);
            }
        }
        if (keys.isEmpty()) {
            Logger.e(TAG, " the key of keys is all invalid");
            context.fail(getJsSdkErrorMsg(-4));
            return;
        }
        // A fresh UUID per registration serves both as the map key and as the observerKey JS uses
        // to remove this observer.
        final String randomKey = UUID.randomUUID().toString();
        //内部类用到的变量要使用final
        IKvDataObserver observers = new IKvDataObserver() {
            @Override
            public void onChange(KvDataProviderBase kvDataProviderBase, String key, String newValue) {
                // Every change notification carries the same observerKey, so JS can tell which
                // registration fired.
                changeAction(context, key, newValue, randomKey);
            }
        };
        try {
            kvDataProvider.addObserver(keys, observers);
            //addObserver时，不会回调onChange
            changeAction(context, null, null, randomKey);
        } catch (Exception e) {
            Logger.e(TAG, "addObserver fail" + e.getMessage());
            context.fail(getJsSdkErrorMsg(-1));
            return;
        }
        // The map is updated only after the provider accepted the listener, so a failed
        // registration leaves no entry behind.
        synchronized (lock) {
            //随机生成的key值， 具有唯一性
            if (mObserverMap == null) {
                mObserverMap = new HashMap<String, IKvDataObserver>();
            }
            mObserverMap.put(randomKey, observers);
        }
    }


    @JsMethod(sync = true)
    public String removeObserver(final INativeContext context, final JSONObject param) {
        String errMsg = checkParam(param);
        if (errMsg != null) {
            return errMsg;
        }
        String result = null;
        // Here "key" is the observerKey UUID from addObserver, not a data key.
        String key = param.optString("key");
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null");
            return getJsSdkErrorStr(-4);
        }
        IKvDataObserver kvDataChangeListener;
        synchronized (lock) {
            if (mObserverMap == null || mObserverMap.isEmpty()) {
                Logger.e(TAG, "hasn't addObserver,please addObserve first");
                return getJsSdkErrorStr(-1);
            }
            // The lookup runs under lock, but unregistering from the provider happens outside it;
            // the map entry is removed afterwards, only if that succeeded.
            kvDataChangeListener = mObserverMap.get(key);
        }
        if (kvDataChangeListener == null) {
            Logger.e(TAG, "observer which matchs the key isn't exist");
            return getJsSdkErrorStr(-4);
        }
        try {
            kvDataProvider.removeObserver(kvDataChangeListener);
        } catch (Exception e) {
            Logger.e(TAG, "  removeObserver fail " + e.getMessage());
            return getJsSdkErrorStr(-1);
        }
        synchronized (lock) {
            mObserverMap.remove(key);
        }
        result = ProtocolUtils.getSuccessMessage(true);
        return result;
    }

    private void changeAction(INativeContext context, String key, String value, String observerKey) {
        if (context == null) {
            Logger.e(TAG, "param error--- context is null");
            return;
        }
        JSONObject jobj = new JSONObject();
        try {
            // When a change has a null value, put drops the key, so JS receives only observerKey
            // for that change.
            jobj.put(key, value);
            jobj.put(JSON_OBSERVER_KEY, observerKey);
            Logger.i(TAG, " context.notify(result);has used");
        } catch (JSONException e) {
            Logger.e(TAG, "json put data fail " + e.getMessage());
            context.fail(getJsSdkErrorMsg(-1));
            return;
        }
        // notify keeps the callback alive so every later change can be delivered
        context.notify(jobj);
    }

    /**
     * Both checks run, and a later assignment overwrites an earlier one. With no provider and a
     * null param, the result is the -3 param error, not -1.
     */
    private String checkParam(JSONObject param) {
        String errMsg = null;
        if (kvDataProvider == null) {
            Logger.e(TAG, "kvDataProvider is null，" + "get fail");
            errMsg = getJsSdkErrorStr(-1);
        }
        if (param == null) {
            Logger.e(TAG, "param is null");
            errMsg = getJsSdkErrorStr(-3);
        }
        return errMsg;
    }

    /**
     * Returns the JSON form used with context.fail, while getJsSdkErrorStr gives the string form
     * used as a synchronous return value.
     */
    private JSONObject getJsSdkErrorMsg(int code) {
        return JsSdkError.getStdErrMsg(code, MODULE_NAME);
    }

    private String getJsSdkErrorStr(int code) {
        return JsSdkError.getStdErrMsg(code, MODULE_NAME).toString();
    }
}
