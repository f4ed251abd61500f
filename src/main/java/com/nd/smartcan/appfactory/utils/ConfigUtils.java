package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 配置相关工具：语言、发布模式、assets 读取策略
 */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    /**
     * 只有尚未设置策略时才接受新的策略
     */
    public static boolean checkIGetAsertsStrategy(IGetAsertsStrategy current, IGetAsertsStrategy strategy) {
        return strategy != null && current == null;
    }

    /**
     * 系统语言，如 zh-CN；withCountry 为 false 时只有语言部分
     */
    public static String getCurrentSystemLanguage(boolean withCountry) {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return withCountry && country.length() > 0 ? locale.getLanguage() + "-" + country : locale.getLanguage();
    }

    /**
     * language_enable 列表：语言名 -> 显示名。列表项为语言名时，显示名取自 language_list
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getDisplays(ArrayList<Map<String, Object>> languages) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Map<String, Object> config = AppFactory.instance().getConfigMap();
        Object list = config == null ? null : config.get("language_list");
        for (Object item : (List<Object>) (List<?>) languages) {
            if (item instanceof Map && ((Map<String, Object>) item).get("name") != null) {
                result.put(String.valueOf(((Map<String, Object>) item).get("name")), ((Map<String, Object>) item).get("display"));
            } else if (item instanceof String) {
                Object display = null;
                if (list instanceof List) {
                    for (Object language : (List<Object>) list) {
                        if (language instanceof Map && item.equals(((Map<String, Object>) language).get("name"))) {
                            display = ((Map<String, Object>) language).get("display");
                        }
                    }
                }
                result.put((String) item, display);
            }
        }
        return result;
    }

    /**
     * 应用语言对应的启用语言名：在 language_default 别名表中查找，找不到时为原值
     */
    @SuppressWarnings("unchecked")
    public static String getEnableLanguageName(String appLanguage) {
        Map<String, Object> config = AppFactory.instance().getConfigMap();
        Object defaults = config == null ? null : config.get("language_default");
        if (appLanguage != null && defaults instanceof Map && ((Map<String, Object>) defaults).get(appLanguage) != null) {
            return String.valueOf(((Map<String, Object>) defaults).get(appLanguage));
        }
        return appLanguage;
    }

    /**
     * 非可调试的构建为发布模式
     */
    public static boolean isRelease(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

}
