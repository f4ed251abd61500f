/*
 * Read view of a list provider: its name, its filters, and queries for all rows or for one page
 * filtered by a parameter map.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.List;
import java.util.Map;

/**
 * 列表数据提供者
 */
public interface IListDataProvider {
    String getProviderName();

    List<String> getProviderFilter();

    ICursor query();

    /**
     * The list providers in this package read the first int as a zero-based page number that is
     * multiplied by count, not as a number of rows to skip.
     */
    ICursor query(Map<String, String> param, int skip, int count);
}
