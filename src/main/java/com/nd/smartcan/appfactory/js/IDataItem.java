package com.nd.smartcan.appfactory.js;

import org.json.JSONObject;

/**
 * 一个JS中原生返回的数据项。
 */
public interface IDataItem {

    /**
     * 根据数据的Key值获取字段值。
     *
     * @param key 数据的Key值
     * @return 字段值
     */
    String getValue(String key);

    /**
     * 根据数据的Key值获取数组值。
     *
     * @param key 数据的Key值
     * @return 数组值
     */
    Object getJSONArray(String key);

    /**
     * 根据数据的Key值获取对象值。
     *
     * @param key 数据的Key值
     * @return 对象值
     */
    Object getJSONObject(String key);

    /**
     * 根据数据的Key值获取对象值。
     *
     * @param key 数据的Key值
     * @return 对象值
     */
    Object getObject(String key);

    /**
     * 获取所有的JSON字段
     *
     * @return JSON对象
     */
    JSONObject getData();
}
