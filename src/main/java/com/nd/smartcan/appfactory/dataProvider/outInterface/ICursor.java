package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.Map;

/**
 * 列表查询结果
 */
public interface ICursor {
    int getCount();

    Map<String, String> get(int position);
}
