/*
 * Keeps key/value strings in a map given at construction, or an empty one when that is null, and
 * tells the base class's observers after every write.
 */
package com.nd.smartcan.appfactory.dataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于内存键值表的键值数据提供者（页面通过 hb.test 添加）
 */
public class DefaultKvDataProviderBase extends KvDataProviderBase {
    private final String mProviderName;
    private final List<String> mFilters;
    private final Map<String, String> mData;

    public DefaultKvDataProviderBase(String providerName, List<String> filters, HashMap<String, String> data) {
        DataProviderUtils.checkParamValid(providerName, filters);
        mProviderName = providerName;
        mFilters = filters;
        // The caller's map itself is kept, so upDate writes into the map that was passed in.
        mData = data != null ? data : new HashMap<String, String>();
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    @Override
    public List<String> getProviderFilter() {
        return mFilters;
    }

    @Override
    public String getString(String key) {
        return mData.get(key);
    }

    @Override
    public void upDate(String key, String value) {
        mData.put(key, value);
        // Notification comes after the put, so an observer that reads the key back sees the new
        // value.
        notifyChange(key, value);
    }
}
