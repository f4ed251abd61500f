package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用配置（app_factory/app/config.json）中的多语言配置：language_list、language_group、language_default
 */
public final class LanguagesUtils {
    private static final String TAG = "LanguagesUtils";
    private static final String ASSET_ROOT = "app_factory";

    private LanguagesUtils() {
    }

    /**
     * assets 中的配置文件；assets 中没有时取 AppFactory 预生成的同一配置（去掉 app_factory 前缀的路径）
     */
    public static JSONObject getConfigJson(Context context, String path) {
        try {
            String json = JsonFileUtils.getJosnFromFile(context, path);
            if (json != null) {
                return new JSONObject(json);
            }
            String factoryPath = path.startsWith(ASSET_ROOT) ? path.substring(ASSET_ROOT.length()) : path;
            Map<String, Object> map = AppFactory.instance().getJsonFactory() == null ? null
                    : AppFactory.instance().getJsonFactory().getMapByPath(factoryPath);
            return map == null ? null : new JSONObject(map);
        } catch (Exception e) {
            Logger.w(TAG, "getConfigJson error " + e.getMessage());
            return null;
        }
    }

    /**
     * language_list 中各语言的 name
     */
    public static List<String> getLanguageList(JSONObject config) {
        JSONArray array = config.optJSONArray("language_list");
        if (array == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString("name", null) != null) {
                result.add(item.optString("name"));
            }
        }
        return result;
    }

    /**
     * language_group：可互相替代的语言组
     */
    public static List<List<String>> getLanguageGroup(JSONObject config) {
        JSONArray array = config.optJSONArray("language_group");
        if (array == null) {
            return null;
        }
        List<List<String>> result = new ArrayList<List<String>>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray group = array.optJSONArray(i);
            if (group == null) {
                continue;
            }
            List<String> languages = new ArrayList<String>();
            for (int j = 0; j < group.length(); j++) {
                languages.add(group.optString(j));
            }
            result.add(languages);
        }
        return result;
    }

    /**
     * language_default 中 default 对应的语言
     */
    public static String getLanguageDefault(JSONObject config) {
        JSONObject defaults = config.optJSONObject("language_default");
        return defaults == null ? null : defaults.optString("default", null);
    }
}
