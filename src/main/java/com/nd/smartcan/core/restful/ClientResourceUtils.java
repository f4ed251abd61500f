/*
 * Static helpers that forward to ResourceUtils for the User-Agent, the default language and JSON
 * parsing, plus two local ones that join User-Agent parts and serialise objects to JSON.
 */
package com.nd.smartcan.core.restful;

import android.content.Context;

import com.nd.smartcan.commons.util.language.JsonData;

import java.io.IOException;

/**
 * ClientResource 的辅助方法：User-Agent、Accept-Language 与 JSON 转换
 */
public final class ClientResourceUtils {

    private ClientResourceUtils() {
    }

    public static String getMafUserAgent(Context context) {
        return ResourceUtils.getUserAgent(context);
    }

    public static String appendUserAgent(String userAgent, String part) {
        // A null or empty base yields part alone; otherwise a single space joins them, so ("A",
        // "B") gives "A B".
        if (userAgent == null || userAgent.length() == 0) {
            return part;
        }
        return userAgent + " " + part;
    }

    public static String getAppMafAcceptLanguage() {
        return ResourceUtils.getDefaultLanguage();
    }

    public static <T> T stringToObj(String json, Class<T> cls) throws ResourceException {
        return ResourceUtils.fromJson(json, cls);
    }

    public static String turnObjectToJsonParams(Object object) throws ResourceException {
        try {
            return JsonData.getMapper().writeValueAsString(object);
        } catch (IOException e) {
            // Serialisation failures surface as a ResourceException rather than an IOException, so
            // callers handle one exception type.
            throw ResourceException.createJsonConvertException(null, e);
        }
    }
}
