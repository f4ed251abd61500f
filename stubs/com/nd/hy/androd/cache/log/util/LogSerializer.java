/*
 * Stand-in for the maker's separate cache-log library class of the same name: an object as JSON.
 */
package com.nd.hy.androd.cache.log.util;

import com.google.gson.Gson;

public final class LogSerializer {

    private static final Gson GSON = new Gson();

    private LogSerializer() {
    }

    public static String serialize(Object object) {
        return object instanceof String ? (String) object : GSON.toJson(object);
    }
}
