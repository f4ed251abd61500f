package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从预生成的 json 配置中取值
 */
public final class Json2JavaUtil {
    private static final String ROUTE_JSON = "/app/route.json";

    private Json2JavaUtil() {
    }

    /**
     * 配置表中 key 的单值（字符串、数字、布尔），数组或对象及缺失时为 null
     */
    public static String queryString(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value = map.get(key);
        return value == null || value instanceof Map || value instanceof List ? null : String.valueOf(value);
    }

    /**
     * 路由表（源地址 -> 目标地址），没有路由配置时为 null
     */
    public static Map<String, String> presetRouteToRouteBean(IJsonFactory jsonFactory) {
        Map<String, Object> routes = jsonFactory == null ? null : jsonFactory.getMapByPath(ROUTE_JSON);
        if (routes == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : routes.entrySet()) {
            if (entry.getValue() != null) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
