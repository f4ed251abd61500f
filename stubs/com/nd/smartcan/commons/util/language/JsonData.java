package com.nd.smartcan.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's commons library class of the same name: a parsed JSON text (object
 * or array) and the shared Jackson ObjectMapper.
 */
public class JsonData {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String mJson;
    private Object mValue;
    private boolean mParsed;

    public JsonData(String json) {
        mJson = json;
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    /** Parses the text; returns the parsed Map or List (null for an empty or broken text). */
    public Object parse() {
        if (!mParsed) {
            mParsed = true;
            if (mJson != null && mJson.trim().length() > 0) {
                try {
                    mValue = MAPPER.readValue(mJson, Object.class);
                } catch (IOException e) {
                    mValue = null;
                }
            }
        }
        return mValue;
    }

    public boolean isMap() {
        return parse() instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        Object v = parse();
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public List<Object> toList() {
        Object v = parse();
        return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
    }

    public Map<String, Object> asMap() {
        return toMap();
    }

    public List<Object> asList() {
        return toList();
    }

    public Map<String, Object> getMap() {
        return isMap() ? toMap() : null;
    }

    public List<Object> getList() {
        return parse() instanceof List ? toList() : null;
    }
}
