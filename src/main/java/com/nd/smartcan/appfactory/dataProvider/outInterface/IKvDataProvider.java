/*
 * Read view of a key/value provider: its name, its filter strings and a string lookup by key.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.List;

/**
 * 键值数据提供者
 */
public interface IKvDataProvider {
    String getProviderName();

    List<String> getProviderFilter();

    String getString(String key);
}
