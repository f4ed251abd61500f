/*
 * Wraps one JSON object row for script-facing code, with lookups that return null instead of
 * throwing when a key is missing or has the wrong type.
 */
package com.nd.smartcan.appfactory.dataSource;

import com.nd.smartcan.appfactory.js.IDataItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源返回的一项：一行数据的 JSON 对象
 */
public class DataItem implements IDataItem {
    private final JSONObject mData;

    public DataItem(JSONObject data) {
        mData = data;
    }

    /**
     * 缓存 Dao 返回的各行 JSON 文本
     */
    static List<IDataItem> of(List<String> rows) throws JSONException {
        // Each string must be a JSON object, and the first that isn't aborts the whole conversion
        // with JSONException; a null list gives an empty list.
        List<IDataItem> items = new ArrayList<IDataItem>();
        if (rows != null) {
            for (String row : rows) {
                items.add(new DataItem(new JSONObject(row)));
            }
        }
        return items;
    }

    @Override
    public String getValue(String key) {
        // A missing key yields null, and non-string values such as numbers come back in their text
        // form.
        return mData.optString(key, null);
    }

    @Override
    public Object getJSONArray(String key) {
        return mData.optJSONArray(key);
    }

    @Override
    public Object getJSONObject(String key) {
        return mData.optJSONObject(key);
    }

    @Override
    public Object getObject(String key) {
        return mData.opt(key);
    }

    @Override
    public JSONObject getData() {
        return mData;
    }
}
