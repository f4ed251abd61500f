/*
 * Static checks run before data provider work: argument validation, a guard against the main
 * thread, and flattening a JSON object into a string map. Each check reports failure by throwing
 * an exception.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 数据提供者的参数与线程检查
 */
public final class DataProviderUtils {
    private DataProviderUtils() {
    }

    /**
     * 名称不能为空，过滤条件不能含空值
     */
    public static void checkParamValid(String providerName, List<String> filters) {
        // TextUtils.isEmpty treats null and "" the same way, so both fail. A null filter list is
        // accepted, but an empty element inside a list is not.
        if (TextUtils.isEmpty(providerName)) {
            throw new IllegalArgumentException("providerName 不能为空");
        }
        if (filters != null) {
            for (String filter : filters) {
                if (TextUtils.isEmpty(filter)) {
                    throw new IllegalArgumentException("providerFilter 中不能有空值");
                }
            }
        }
    }

    /**
     * 查询不能在主线程执行
     */
    public static void checkIsNotMianLoop() {
        // Compares the current thread's Looper with the main Looper; a worker thread without a
        // Looper has null and passes the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("不能在主线程中调用");
        }
    }

    /**
     * Json 对象文本转为键值表，值取其文本
     */
    public static HashMap<String, String> Json2Map(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null becomes a Java null. A nested object or array is stored as its JSON
            // text; for example, {"a":{"b":1}} maps a to {"b":1}.
            map.put(key, object.isNull(key) ? null : object.get(key).toString());
        }
        return map;
    }
}
