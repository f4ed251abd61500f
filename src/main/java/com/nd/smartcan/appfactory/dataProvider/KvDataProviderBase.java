package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;

/**
 * 键值数据提供者基类
 */
public abstract class KvDataProviderBase implements IKvDataProvider {
    public void onDestroy() {
    }
}
