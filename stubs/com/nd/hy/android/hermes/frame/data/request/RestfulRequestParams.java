/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: named request parameters, kept in the order they were put.
 */
package com.nd.hy.android.hermes.frame.data.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RestfulRequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RestfulRequestParams(String name, Object value) {
        put(name, value);
    }

    public RestfulRequestParams put(String name, Object value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    /** "name=value&..." in the order put. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
