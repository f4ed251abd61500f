/*
 * Declares access to one set of configuration properties: string reads with optional fallbacks,
 * typed reads that take the caller's default, writes, and indexed reads into array-valued groups.
 */
package com.nd.smartcan.appfactory.Config.Bean;

import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组配置属性（组件属性、服务地址、页面属性、控件）
 */
public interface IConfigBean {
    String getProperty(String key);

    String getProperty(String key, String defaultValue);

    boolean getPropertyBool(String key, boolean defValue);

    int getPropertyInt(String key, int defValue);

    PageUri getPropertyPageUri(String key, PageUri defValue);

    void setProperty(String key, String value);

    /**
     * 所有单值（非数组）属性
     */
    HashMap<String, String> getAllSingleProperty();

    /**
     * 数组属性 group 的元素个数
     */
    int getGroupItemCount(String group);

    /**
     * 数组属性 group 第 index 个元素的 key 值
     */
    String getProperty(String group, int index, String key);

    /**
     * Uses the same group, index and key addressing as the indexed getProperty, but yields a map
     * instead of a string.
     */
    Map<String, Object> getPropertyMap(String group, int index, String key);

    String toJsString();
}
