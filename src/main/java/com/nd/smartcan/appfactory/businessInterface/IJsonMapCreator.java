/*
 * Produces one configuration value shaped as a JSON object map.
 */
package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

/**
 * 生成 json 对象形式的配置
 */
public interface IJsonMapCreator {
    Map<String, Object> createMap();
}
