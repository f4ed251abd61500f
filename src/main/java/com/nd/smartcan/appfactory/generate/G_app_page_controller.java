/*
 * Returns a new, empty, ordered map on every call, so there are no plugin address mappings.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /app/page_controller.json：plugin:// 地址到实际页面的映射。本应用没有配置 plugin 页面。
 */
public class G_app_page_controller implements IJsonMapCreator {

    @Override
    public Map<String, Object> createMap() {
        return new LinkedHashMap<String, Object>();
    }
}
