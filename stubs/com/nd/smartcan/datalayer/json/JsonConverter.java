package com.nd.smartcan.datalayer.json;

import com.nd.smartcan.commons.util.language.JsonData;

import java.util.Map;

/**
 * Stand-in for the maker's data-layer library class of the same name: turns a parsed JSON
 * map into an object of the given class (Jackson).
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    public static <T> T convert(Map<String, Object> map, Class<T> cls) {
        return JsonData.getMapper().convertValue(map, cls);
    }
}
