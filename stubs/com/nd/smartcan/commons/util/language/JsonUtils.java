package com.nd.smartcan.commons.util.language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Stand-in for the maker's commons library class of the same name: typed reads from parsed
 * JSON maps, JSON text from maps and lists (Jackson), and in-place normalising of org.json
 * values into plain maps and lists.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(Map<?, ?> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static long getLong(Map<?, ?> map, String key, long def) {
        return MapHelper.getLongValueByKey(map, key, def);
    }

    public static int getInt(Map<?, ?> map, String key, int def) {
        return MapHelper.getIntValueByKey(map, key, def);
    }

    @SuppressWarnings("unchecked")
    public static List<Object> getList(Map<?, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof List ? (List<Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<?, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    public static String toJson(Object value) throws IOException {
        return JsonData.getMapper().writeValueAsString(value);
    }

    public static String toJsonString(Map<?, ?> map) throws IOException {
        return toJson(map);
    }

    public static String toJsonString(List<?> list) throws IOException {
        return toJson(list);
    }

    public static String map2jsonStr(Map<?, ?> map) throws IOException {
        return toJson(map);
    }

    public static String list2jsonStr(List<?> list) throws IOException {
        return toJson(list);
    }

    public static List json2list(String json) throws IOException {
        return JsonData.getMapper().readValue(json, List.class);
    }

    public static JSONObject map2jsonObj(Map<?, ?> map) throws IOException, JSONException {
        return new JSONObject(toJson(map));
    }

    public static void normalize(Map map) {
        normalizeMap(map);
    }

    public static void normalize(List list) {
        normalizeList(list);
    }

    /** Replaces org.json objects, arrays and NULL inside the map (recursively) by maps, lists and null. */
    @SuppressWarnings("unchecked")
    public static void normalizeMap(Map map) {
        if (map == null) {
            return;
        }
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            e.setValue(plain(e.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    public static void normalizeList(List list) {
        if (list == null) {
            return;
        }
        for (ListIterator it = list.listIterator(); it.hasNext(); ) {
            it.set(plain(it.next()));
        }
    }

    private static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, o.opt(k));
            }
            v = m;
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> l = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) {
                l.add(a.opt(i));
            }
            v = l;
        }
        if (v instanceof Map) {
            normalizeMap((Map) v);
        } else if (v instanceof List) {
            normalizeList((List) v);
        }
        return v;
    }
}
