package com.nd.smartcan.appfactory.businessInterface;

/**
 * 读取 assets 配置文件夹前缀的策略
 */
public interface IGetAsertsStrategy {
    String getLocalConfig();
}
