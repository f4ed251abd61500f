/*
 * Builds cached, paged queries from definition maps and loads them together. bindArgument turns
 * each named definition into a CacheProxyDataSource and records both the query and its definition.
 * applyParam2 pushes parameters into every query and remembers them. isReady rebuilds every query
 * from its stored definition and reapplies the remembered params. loadAll resets and loads each
 * query in turn. loadAsync resets them all, starts them at once, and signals allDone after the
 * last query's done.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.api.DataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxy;
import com.nd.smartcan.datalayer.cache.CacheProxyDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyFactory;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据源管理：按定义（type "cacheProxy"，mode list/detail，api 模板，apiId，expire，pagesize，
 * lastPageCondition，response_field 的 key_field/sort_field，increment）创建带缓存的分页查询，
 * 并一起加载。load 总是从第一页开始。
 */
public class DataSourceManager implements DataSource {

    private static final String TAG = "DataSourceManager";

    /**
     * These maps keep insertion order, so loadAll's results and the async starts follow binding
     * order. Binding an existing name again replaces its value but keeps its original position.
     */
    private final Map<String, AbstractDataSource> mQueries = new LinkedHashMap<String, AbstractDataSource>();
    private final Map<String, Object> mDefinitions = new LinkedHashMap<String, Object>();
    /**
     * The params applied last, bound again when the queries start afresh; their page (__page) is
     * kept across loadAll's reset.
     */
    private Map<String, Object> mParams;

    @Override
    public void bindArgument(String name, Object definition) {
        // Non-map definitions are only logged. Any query bound earlier under the same name stays
        // in place.
        if (!(definition instanceof Map)) {
            LogUtil.warn(TAG, "definition of " + name + " is not a map");
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> def = (Map<String, Object>) definition;
        // Only the "cacheProxy" type is built; any other type, or a missing one, is logged and
        // skipped.
        if (!"cacheProxy".equals(def.get("type"))) {
            LogUtil.warn(TAG, "unsupported data source type " + def.get("type") + " of " + name);
            return;
        }
        // The apiId value is converted into an Api object through the shared JSON mapper rather
        // than read field by field.
        Api api = JsonData.getMapper().convertValue(def.get("apiId"), Api.class);
        HttpWrapper http = new HttpWrapper(JsonUtils.getString(def, "api", ""));
        // Only mode "detail" builds a detail request; any other mode, or none, builds a list
        // request.
        CacheProxy cp = "detail".equals(def.get("mode"))
                ? CacheProxyFactory.initDetailRequestWithHttpWrapper(http, api)
                : CacheProxyFactory.initListRequestWithHttpWrapper(http, api);
        // key_field and sort_field default to "" when response_field or the key is absent.
        Map<String, Object> fields = JsonUtils.getMap(def, "response_field");
        cp.setKeyField(JsonUtils.getString(fields, "key_field", ""));
        cp.setSortField(JsonUtils.getString(fields, "sort_field", ""));
        // Only a positive expire is applied, so 0 or a missing value leaves the proxy's own
        // expiry.
        long expire = JsonUtils.getLong(def, "expire", 0L);
        if (expire > 0) {
            cp.setExpire(expire);
        }
        // Increment mode is on only for exactly 1; for example 2 or "true" leave it off.
        cp.setIncrementMode(JsonUtils.getInt(def, "increment", 0) == 1);
        // The same lastPageCondition is given to both the proxy and the data source, so both apply
        // one last-page rule.
        int lastPageCondition = JsonUtils.getInt(def, "lastPageCondition", 0);
        cp.setLastPageCondition(lastPageCondition);
        CacheProxyDataSource ds = new CacheProxyDataSource(cp);
        ds.setLastPageCondition(lastPageCondition);
        // Only a positive pagesize overrides the data source's default page size.
        int pageSize = JsonUtils.getInt(def, "pagesize", 0);
        if (pageSize > 0) {
            ds.setPageSize(pageSize);
        }
        // The definition is stored only after its query is built, so isReady can later rebuild a
        // fresh query from it.
        mDefinitions.put(name, definition);
        mQueries.put(name, ds);
    }

    /**
     * The data layers' reset: every bound query starts afresh from its definition (no last page
     * or last result kept), with the params applied last.
     */
    @Override
    public boolean isReady() {
        // put on a key that is already present is not a structural change to a LinkedHashMap, so
        // rebinding while iterating mDefinitions does not throw ConcurrentModificationException.
        for (Map.Entry<String, Object> e : mDefinitions.entrySet()) {
            bindArgument(e.getKey(), e.getValue());
        }
        // With no params ever applied, mParams is null and applyParam2 returns at once.
        applyParam2(mParams);
        // Reports true as soon as at least one query has been bound.
        return !mQueries.isEmpty();
    }

    @Override
    public void applyParam2(Map<String, Object> params) {
        // A null map is ignored and does not clear the params remembered earlier.
        if (params == null) {
            return;
        }
        // The caller's map itself is kept, not a copy, so later changes to it show up when isReady
        // reapplies it.
        mParams = params;
        // Every param is bound to every query, so all queries share the same arguments.
        for (AbstractDataSource q : mQueries.values()) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                q.bindArgument(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public PagedQuery getQuery(String name) {
        return mQueries.get(name);
    }

    @Override
    public Map<String, Result> loadAll(boolean forceRequest) throws SdkException {
        Map<String, Result> results = new LinkedHashMap<String, Result>();
        // The page comes from the remembered params, because reset below starts each query afresh.
        Object page = mParams == null ? null : mParams.get("__page");
        for (Map.Entry<String, AbstractDataSource> e : mQueries.entrySet()) {
            // __page is bound after reset, so each freshly reset query gets the remembered page
            // again.
            e.getValue().reset();
            if (page != null) {
                e.getValue().bindArgument("__page", page);
            }
            // Queries load one after another. An SdkException from one stops the loop: the later
            // queries are not loaded and no partial map is returned.
            results.put(e.getKey(), e.getValue().retrieveData(forceRequest));
        }
        return results;
    }

    @Override
    public void loadAsync(final LoadListener listener, boolean forceRequest) {
        // The counter starts at the number of queries and drops by one on each done. For example,
        // with 3 queries, the third done brings it to 0 and fires allDone.
        final AtomicInteger left = new AtomicInteger(mQueries.size());
        // With no queries, no done callback would ever arrive, so allDone is sent right away.
        if (mQueries.isEmpty()) {
            listener.allDone();
            return;
        }
        for (AbstractDataSource q : mQueries.values()) {
            // Unlike loadAll, no remembered __page is rebound after this reset.
            q.reset();
            q.retrieveDataAsync(new PagedQuery.RetrieveListener() {
                @Override
                public void onCacheDataRetrieve(PagedQuery query, Result result, boolean cacheExpired, SdkException e) {
                    listener.onCacheDataRetrieve(query, result, cacheExpired, e);
                }

                @Override
                public void onServerDataRetrieve(PagedQuery query, Result result, SdkException e) {
                    listener.onServerDataRetrieve(query, result, e);
                }

                @Override
                public void done(PagedQuery query) {
                    listener.done(query);
                    // decrementAndGet is atomic, so done callbacks from different threads still
                    // fire allDone once. This needs each query to call done exactly once.
                    if (left.decrementAndGet() == 0) {
                        listener.allDone();
                    }
                }
            }, forceRequest);
        }
    }
}
