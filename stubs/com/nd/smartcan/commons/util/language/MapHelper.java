package com.nd.smartcan.commons.util.language;

import java.util.Map;

/**
 * Stand-in for the maker's commons library class of the same name: typed reads from a map
 * with a default value.
 */
public final class MapHelper {

    private MapHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> cast(Map<?, ?> map) {
        return (Map<K, V>) map;
    }

    public static Map getMapByKey(Map<?, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Map ? (Map) v : null;
    }

    public static String getStringValueByKey(Map<?, ?> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static int getIntValueByKey(Map<?, ?> map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return v == null ? def : StringUtils.toInt(String.valueOf(v), def);
    }

    public static long getLongValueByKey(Map<?, ?> map, String key, long def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? def : StringUtils.parseStringToLong(String.valueOf(v), def);
    }
}
