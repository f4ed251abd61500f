/*
 * Reads and writes a map taken from configuration, whose values may be scalars, nested maps or
 * lists of maps. The constructor keeps the given map itself, not a copy. The scalar getters turn
 * any value that is not a container into a string with String.valueOf and treat a missing value, a
 * map or a list as absent. The typed getters build on that and fall back to the caller's default.
 * The grouped lookups take a list under a group key, then the map at an index, then a key inside
 * that map.
 */
package com.nd.smartcan.appfactory.Config.Bean;

import com.nd.smartcan.appfactory.vm.PageUri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 由配置中的 properties 对象构成的属性集合
 */
public class ConfigBean implements IConfigBean {
    private final Map<String, Object> mProperties;

    public ConfigBean(Map<String, Object> properties) {
        // A null map becomes an empty LinkedHashMap, so later lookups need no null check.
        mProperties = properties != null ? properties : new LinkedHashMap<String, Object>();
    }

    @Override
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    @Override
    public synchronized String getProperty(String key, String defaultValue) {
        Object value = mProperties.get(key);
        // Containers count as absent, so a key holding a list returns defaultValue, while a number
        // such as 3 comes back as "3".
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    @Override
    public boolean getPropertyBool(String key, boolean defValue) {
        String value = getProperty(key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        // Only the words true and false, in any letter case, are read; "1", "yes" or a missing key
        // give defValue.
        return "false".equalsIgnoreCase(value) ? false : defValue;
    }

    @Override
    public int getPropertyInt(String key, int defValue) {
        try {
            // A missing key makes getProperty return null, and the resulting NullPointerException
            // lands in the same catch as a bad number, so both give defValue; " 42 " parses as 42
            // after trim.
            return Integer.parseInt(getProperty(key, null).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    @Override
    public PageUri getPropertyPageUri(String key, PageUri defValue) {
        String value = getProperty(key, null);
        // Blank or whitespace-only values give defValue rather than an empty PageUri.
        return value == null || value.trim().length() == 0 ? defValue : new PageUri(value);
    }

    @Override
    public synchronized void setProperty(String key, String value) {
        // Stores a String even where a map or list was held before, so that group turns into a
        // plain property.
        mProperties.put(key, value);
    }

    @Override
    public synchronized HashMap<String, String> getAllSingleProperty() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : mProperties.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !(value instanceof Map) && !(value instanceof List)) {
                result.put(entry.getKey(), String.valueOf(value));
            }
        }
        return result;
    }

    @Override
    public synchronized int getGroupItemCount(String group) {
        Object value = mProperties.get(group);
        // A missing group, or one that holds a map or a scalar, counts as 0 items.
        return value instanceof List ? ((List<?>) value).size() : 0;
    }

    @Override
    public String getProperty(String group, int index, String key) {
        Object value = getGroupItemValue(group, index, key);
        return value == null || value instanceof Map || value instanceof List ? null : String.valueOf(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getPropertyMap(String group, int index, String key) {
        Object value = getGroupItemValue(group, index, key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private synchronized Object getGroupItemValue(String group, int index, String key) {
        Object value = mProperties.get(group);
        // Out-of-range indexes, negative ones included, and list items that are not maps give null
        // instead of throwing.
        if (value instanceof List && index >= 0 && index < ((List<?>) value).size()) {
            Object item = ((List<?>) value).get(index);
            if (item instanceof Map) {
                return ((Map<?, ?>) item).get(key);
            }
        }
        return null;
    }

    @Override
    public synchronized String toJsString() {
        // JSONObject wraps nested maps and lists as it builds, so the whole tree is written out.
        // The method runs under the lock, so setProperty cannot change the map partway through.
        return new JSONObject(mProperties).toString();
    }
}
