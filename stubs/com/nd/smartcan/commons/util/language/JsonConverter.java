package com.nd.smartcan.commons.util.language;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's commons library class of the same name: JSON text of maps and
 * lists and back (Jackson).
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    public static String toJson(Object value) throws IOException {
        return JsonData.getMapper().writeValueAsString(value);
    }

    public static String toJsonString(Object value) throws IOException {
        return toJson(value);
    }

    public static List<Object> jsonToList(String json) {
        return new JsonData(json).toList();
    }

    public static Map<String, Object> jsonToMap(String json) {
        return new JsonData(json).toMap();
    }
}
