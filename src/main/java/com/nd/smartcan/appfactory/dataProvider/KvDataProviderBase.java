/*
 * Adds typed reads and key-filtered change notification on top of the getString and upDate that
 * subclasses supply. Each observer is registered with its own list of keys, and notifyChange calls
 * only those whose list contains the changed key, on the notifying thread.
 */
package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataObserver;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 键值数据提供者基类：按键取值，观察者按所关心的键收到变化
 */
public abstract class KvDataProviderBase implements IKvDataProvider {
    /**
     * A concurrent map lets observers be added or removed while notifyChange iterates; there is
     * one entry per observer, so adding it again replaces its key list.
     */
    private final Map<IKvDataObserver, List<String>> mObservers = new ConcurrentHashMap<IKvDataObserver, List<String>>();

    public abstract String getString(String key);

    /**
     * 更新键值并通知观察者
     */
    public abstract void upDate(String key, String value);

    /**
     * 没有值时为 null
     */
    public Integer getInt(String key) {
        String value = getString(key);
        // A present but non-numeric value such as "abc" throws NumberFormatException; only a
        // missing value gives null.
        return value == null ? null : Integer.valueOf(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.valueOf(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.valueOf(value);
    }

    public void addObserver(List<String> keys, IKvDataObserver observer) {
        // The key list is copied, so later edits to the caller's list don't change what this
        // observer hears; a null keys list throws here.
        mObservers.put(observer, new ArrayList<String>(keys));
    }

    public void removeObserver(IKvDataObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * 通知关心该键的观察者
     */
    protected void notifyChange(String key, String newValue) {
        for (Map.Entry<IKvDataObserver, List<String>> entry : mObservers.entrySet()) {
            // Matching is exact string equality against the observer's keys.
            if (entry.getValue().contains(key)) {
                entry.getKey().onChange(this, key, newValue);
            }
        }
    }

    public void onDestroy() {
    }
}
