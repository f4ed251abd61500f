/*
 * Declares a list data source: list takes raw and parsed options, nextPage takes only parsed
 * options, and both report IDataItem results to a list retrieve listener.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;

import java.util.HashMap;
import java.util.Map;

/**
 * ListDataSource
 */

public interface IListDataSource extends IDataSource {

    void list(IListDataRetrieveListener<IDataItem> listener, Map<String, Object> options, HashMap<String, Object> parsedOptions);

    void nextPage(IListDataRetrieveListener<IDataItem> listener, HashMap<String, Object> parsedOptions);

}
