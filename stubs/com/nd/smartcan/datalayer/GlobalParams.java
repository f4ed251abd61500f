package com.nd.smartcan.datalayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's data-layer library class of the same name: the global ${Name}
 * variables of the data layer's request URLs.
 */
public final class GlobalParams {

    private static final Map<String, Object> PARAMS = new ConcurrentHashMap<String, Object>();

    private GlobalParams() {
    }

    public static void put(String name, Object value) {
        if (name != null && value != null) {
            PARAMS.put(name, value);
        }
    }

    public static void remove(String name) {
        if (name != null) {
            PARAMS.remove(name);
        }
    }

    public static Object get(String name) {
        return name == null ? null : PARAMS.get(name);
    }
}
