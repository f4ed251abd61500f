package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;

/**
 * 列表数据提供者基类
 */
public abstract class ListDataProviderBase implements IListDataProvider {
    public void onDestroy() {
    }
}
