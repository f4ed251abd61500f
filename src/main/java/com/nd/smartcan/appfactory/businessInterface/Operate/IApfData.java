/*
 * Data access: returns the data center, and builds list or detail data sources from a component
 * id, an object key, a key and an action code.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.appfactory.js.IListDataSource;

/**
 * 数据相关接口
 */
public interface IApfData {
    IDataCenter getDataCenter();

    IListDataSource getListDataSource(String componentId, String objectKey, String key, int action);

    IDetailDataSource getDetailDataSource(String componentId, String objectKey, String key, int action);
}
