/*
 * Declares a registry where key/value and list providers are added and then looked up either by
 * provider name or by filter string. Every lookup also has a form that takes a component id, and
 * filter lookups return lists, so several providers can come back from one filter.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import com.nd.smartcan.appfactory.dataProvider.KvDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;

import java.util.List;

/**
 * 数据中心：按名称或过滤条件登记、查找数据提供者
 */
public interface IDataCenter {
    void addKvDataProvider(KvDataProviderBase kvDataProviderBase);

    void addListDataProvider(ListDataProviderBase listDataProviderBase);

    IKvDataProvider getKvProvider(String providerName);

    IKvDataProvider getKvProvider(String providerName, String autoComponentId);

    IListDataProvider getListProvider(String providerName);

    IListDataProvider getListProvider(String providerName, String autoComponentId);

    List<IKvDataProvider> queryKvProviderByFilter(String filter);

    List<IKvDataProvider> queryKvProviderByFilter(String filter, String autoComponentId);

    List<IListDataProvider> queryListProviderByFilter(String filter);

    List<IListDataProvider> queryListProviderByFilter(String filter, String autoComponentId);
}
