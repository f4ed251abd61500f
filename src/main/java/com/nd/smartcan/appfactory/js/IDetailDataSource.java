/*
 * Declares a detail data source whose getDetail reports IDataItem results to a retrieve listener,
 * taking both raw and parsed options.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.HashMap;
import java.util.Map;

/**
 * DetailDataSource
 */

public interface IDetailDataSource extends IDataSource {

    void getDetail(IDataRetrieveListener<IDataItem> listener, Map<String, Object> options, HashMap<String, Object> parsedOptions);

}
