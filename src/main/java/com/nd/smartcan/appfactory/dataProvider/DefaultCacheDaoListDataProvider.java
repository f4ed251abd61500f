/*
 * Serves a list provider's rows by fetching JSON strings through a cached list request and turning
 * each into a string map. Each query builds a fresh anonymous cache DAO whose resource URI and
 * default list definition come from the stored url and expiry. It asks that DAO for the whole
 * list, slices the requested page in memory and wraps the rows in a ListCursor. The no-argument
 * query reads every row.
 */
package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;
import com.nd.smartcan.datalayer.cache.Api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于一个列表接口（经缓存 Dao 请求，按有效期缓存）的列表数据提供者
 */
public class DefaultCacheDaoListDataProvider extends ListDataProviderBase {
    private final String mProviderName;
    private final List<String> mFilters;
    private final String mUrl;
    private final int mExpireTime;

    public DefaultCacheDaoListDataProvider(String providerName, List<String> filters, String url, int expireTime) {
        DataProviderUtils.checkParamValid(providerName, filters);
        mProviderName = providerName;
        mFilters = filters;
        mUrl = url;
        mExpireTime = expireTime;
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    @Override
    public List<String> getProviderFilter() {
        return mFilters;
    }

    @Override
    public ICursor query() {
        return query(null, 0, 0);
    }

    /**
     * where 作为接口参数；取第 page 页（从 0 起，每页 count 条；count 不大于 0 时取全部）
     */
    @Override
    public ICursor query(Map<String, String> param, int page, int count) {
        CacheDao<String> dao = new CacheDao<String>() {
            {
                // 提供者名可含 "."（如 test.notes），缓存表名由它拼成，只留字母、数字和下划线
                setApi(new Api("dataProvider", mProviderName.replaceAll("\\W", "_")));
            }

            @Override
            protected String getResourceUri() {
                return mUrl;
            }

            @Override
            protected DataSourceDefine getDefaultListDefine() {
                // Starts from the DAO's own default list definition and overrides only the
                // endpoint and expiry with this provider's values.
                return super.getDefaultListDefine().withApi(mUrl).withExpire(mExpireTime);
            }
        };
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            // The String-valued param map is copied into the Object-valued map the DAO takes, and
            // null stays null; the call returns every row as a JSON string, and paging happens
            // below.
            List<String> items = dao.list(param == null ? null : new HashMap<String, Object>(param), false);
            // Example with 25 rows: page 2, count 10 gives from 20 and to 25, so 5 rows; page 3
            // gives from 25 and to 25, so none. A negative page counts as 0, and count <= 0
            // returns all rows.
            int from = count > 0 ? Math.min(items.size(), Math.max(page, 0) * count) : 0;
            int to = count > 0 ? Math.min(items.size(), from + count) : items.size();
            for (int i = from; i < to; i++) {
                rows.add(DataProviderUtils.Json2Map(items.get(i)));
            }
        } catch (DaoException e) {
            // DAO and JSON failures both reach callers as unchecked IllegalStateException carrying
            // only the message, since query declares no checked exceptions.
            throw new IllegalStateException(e.getMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return new ListCursor(rows);
    }
}
