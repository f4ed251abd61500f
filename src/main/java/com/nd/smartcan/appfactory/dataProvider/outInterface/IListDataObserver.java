/*
 * Callback told that a list provider's data changed, receiving the provider so it can query again.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;

/**
 * 列表数据变化的观察者
 */
public interface IListDataObserver {
    void onChange(ListDataProviderBase provider);
}
