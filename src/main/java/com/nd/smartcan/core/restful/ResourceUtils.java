/*
 * Static network-layer helpers. Two of them turn JSON text into data: one into a generic map
 * through JsonData, the other into a typed object through JsonData's shared mapper, with any
 * IOException wrapped in a ResourceException. The others build a language tag from the default
 * locale and a User-Agent string from the app package, its version name and the device.
 */
package com.nd.smartcan.core.restful;

import android.content.Context;
import android.os.Build;

import com.nd.smartcan.commons.util.helper.ContextHelper;
import com.nd.smartcan.commons.util.language.JsonData;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * 网络层工具：JSON 参数解析、对象转换、语言与 User-Agent
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** JSON 对象文本转 Map；空文本得到 null */
    public static Map<String, Object> parseJsonMap(String json) {
        // Text that is only whitespace counts as empty, so "  " yields null rather than a parse
        // error.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return new JsonData(json).toMap();
    }

    public static <T> T fromJson(String json, Class<T> cls) throws ResourceException {
        try {
            return JsonData.getMapper().readValue(json, cls);
        } catch (IOException e) {
            // The failing JSON text goes into the exception together with the cause.
            throw ResourceException.createJsonConvertException(json, e);
        }
    }

    /** 当前语言，如 zh-CN */
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale of zh_CN gives "zh-CN"; a locale without a country, such as plain "en", gives
        // just "en" with no dash.
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getLanguage3() {
        // Returns exactly the tag built by getDefaultLanguage.
        return getDefaultLanguage();
    }

    public static String getUserAgent(Context context) {
        // The result has the form "<package>/<versionName> (Android <release>; <model>)".
        return context.getPackageName() + "/" + ContextHelper.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
