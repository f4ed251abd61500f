/*
 * Looks up pregenerated JSON configuration by path and returns it as either a map or a list.
 */
package com.nd.smartcan.appfactory.businessInterface;

import java.util.List;
import java.util.Map;

/**
 * 按路径提供配置（预先生成的 json 数据）
 */
public interface IJsonFactory {
    Map<String, Object> getMapByPath(String path);

    List<Object> getListByPath(String path);
}
