package com.nd.smartcan.appfactory.js;

import java.util.List;

/**
 * 数据源标记接口
 */
public interface IDataSource {
    /**
     * 数据源返回数据中交给页面的字段
     */
    List<String> getKeys();
}
