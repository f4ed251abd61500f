package com.nd.smartcan.appfactory.js;

/**
 * 数据源标记接口
 */
public interface IDataSource {
}
