/*
 * Cache DAO whose reads come from local cache; a server fetch happens only when triggerSynchronize
 * runs an incremental list retrieval that ignores the cache. Detail reads return the list cache
 * row for objId. list and nextPage page through one search data source. hadSynchronize checks the
 * tick stored under the list request key.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxySearchResultDataSource;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * 增量更新DAO.
 */
public abstract class IncrementCacheDao<T> extends CacheDao<T> {

    /**
     * Created by the first list or nextPage call and shared by both, so nextPage continues the
     * same search source.
     */
    protected CacheProxySearchResultDataSource mSearchDs;

    /**
     * 通过业务调用来真正做同步
     */
    public void triggerSynchronize(final Map<String, Object> params) throws DaoException {
        ListDataLayer listDs = getDefaultListDataLayer();
        // Sets increment to 1 on the default layer's define before the reset; the retrieved rows
        // are not returned.
        listDs.getDataSourceDefine().setIncrement(Integer.valueOf(1));
        listDs.reset();
        bindParam(listDs.getDataLayer());
        listDs.applyParam(params);
        listDs.retrieveData(true);
    }

    /**
     * 同步之前，需要调用此方法，判断之前是否有过同步。
     * 返回true表示之前有同步。
     */
    public boolean hadSynchronize(final Map<String, Object> params) {
        long tick = getTick(params);
        return (tick > 0);
    }

    protected long getTick(final Map<String, Object> params) {
        // The key is built as the cache engine builds it (HttpWrapper), so it matches the stored one.
        HttpWrapper http = new HttpWrapper(getDefaultListDefine().getApi());
        for (Map.Entry<String, Object> e : params.entrySet()) {
            http.bindArgument(e.getKey(), e.getValue());
        }
        // params must be non-null because its entries are iterated; __count holds the page size as
        // text, e.g. 20 becomes "20".
        http.bindArgument("__count", String.valueOf(getDefaultListDefine().getPagesize()));
        String requestKey = http.getUniqueIdentifier(null, null);
        return StringUtils.parseLong(CacheProxyDb.instance().tickForListRequest(requestKey));
    }

    /**
     * 获取本地缓存数据
     */
    @Override
    public T get(Map<String, Object> params) {
        // params is ignored; the result depends only on getObjId().
        return getFromListCache();
    }

    public T get() {
        return get(null);
    }

    @Override
    public void get(IDataRetrieveListener listener, Map<String, Object> params, boolean ignoreCache) {
        // Runs on the calling thread, reports fromCache as false, and ignores params and
        // ignoreCache.
        listener.onCacheDataRetrieve(get(), false);
        listener.done();
    }

    /**
     * 获取本地SearchResults数据的DataSource
     */
    protected CacheProxySearchResultDataSource getSearchDataSource() {
        if (mSearchDs == null) {
            mSearchDs = new CacheProxySearchResultDataSource(getApi(), "", false);
        }
        return mSearchDs;
    }

    @Override
    public void list(IListDataRetrieveListener<T> listener, Map<String, Object> params, boolean ignoreCache) {
        // params and ignoreCache are ignored; the listener is wrapped together with the entity
        // class.
        getSearchDataSource().retrieveDataAsync(new ListDataLayer.InnerListListener<T>(listener, getEntityClass()), false);
    }


    @Override
    public void nextPage(IListDataRetrieveListener<T> listener) {
        getSearchDataSource().nextPageAsync(new ListDataLayer.InnerListListener<T>(listener, getEntityClass()));
    }

    @Override
    protected List<T> list(ListDataLayer<T> dl, Map<String, Object> params, boolean ignoreCache) {
        // Blocking list is not supported here and returns null; triggerSynchronize calls the layer
        // directly, so it does not go through these overrides.
        LogUtil.error(this.getClass(), "Should not call this function in incrementCacheDao.");
        return null;
    }

    @Override
    public List<T> list(Map<String, Object> params, boolean ignoreCache) {
        LogUtil.error(this.getClass(), "Should not call this function in incrementCacheDao.");
        return null;
    }
}
