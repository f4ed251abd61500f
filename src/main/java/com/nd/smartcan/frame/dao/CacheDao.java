/*
 * Adds cached list and detail reads to RestDao. Requests go through list and detail data layers,
 * each built lazily from a DataSourceDefine. Every request path runs bindParam, then applies the
 * caller's params, then retrieves either blocking or through a listener. Paging continues on the
 * cached list layer, and the list options decide whether a page arrives merged with earlier pages
 * or alone. Other methods query CacheProxyDb directly by api and turn stored JSON into the entity
 * class, or into JSON text when the entity is String.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.CRConstant;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.datalayer.api.DataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxyResult;
import com.nd.smartcan.datalayer.json.JsonConverter;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * CacheDao
 *
 * @param <T>
 */
public abstract class CacheDao<T> extends RestDao<T> {

    /**
     * Created on first use by getDefaultDetailDataLayer and then reused, so defines built later do
     * not reach it.
     */
    protected DetailDataLayer<T> mDefaultDetailDataLayer;
    protected ListDataLayer<T> mDefaultListDataLayer;
    private static final String STRING_TYPE = "java.lang.String";
    private static final String TAG = "CacheDao";
    /**
     * 列表/详情请求的选项，由 Js 调用方给出；nextPage 读列表选项 _maf_merge_previous_data
     */
    protected Map<String, Object> mListOptions;
    protected Map<String, Object> mDetailOptions;

    /**
     * Keeps the caller's map itself; nextPage reads it at call time, so later changes to that map
     * still take effect.
     */
    public void setListOptions(Map<String, Object> options) {
        mListOptions = options;
    }

    public void setDetailOptions(Map<String, Object> options) {
        mDetailOptions = options;
    }

    public CacheDao() {
        super();
    }

    public CacheDao(final String objId) {
        super(objId);
    }

    /**
     * Builds a new define on every call; only the one used by the first getDefaultListDataLayer
     * call is kept in the layer.
     */
    protected DataSourceDefine getDefaultListDefine() {
        return newListDefine();
    }

    protected DataSourceDefine getDefaultDetailDefine() {
        return newDetailDefine();
    }

    protected DataSourceDefine newListDefine() {
        return new DataSourceDefine().withApiId(getApi()).withMode("list").withApi(getResourceUri());
    }

    protected DataSourceDefine newDetailDefine() {
        // The detail URI is the resource URI, a slash and objId, e.g. .../users with objId 42
        // gives .../users/42; a null objId becomes the text null. Mode is list here too.
        return new DataSourceDefine().withApiId(getApi()).withMode("list").withApi(getResourceUri() + "/" + getObjId());
    }

    /**
     * Subclass hook for binding request parameters; it runs before the caller's params in every
     * list and get path, and does nothing by default.
     */
    protected void bindParam(final DataSource ds) {
    }

    protected ListDataLayer getDefaultListDataLayer() {
        // Built once and shared by list and nextPage, which is how nextPage continues from the
        // state the last list call left.
        if (mDefaultListDataLayer == null) {
            mDefaultListDataLayer = newListDataLayer(getDefaultListDefine());
        }
        return mDefaultListDataLayer;
    }

    /**
     * Override to supply a custom layer; it is built with the api, the given define and the entity
     * class.
     */
    protected ListDataLayer newListDataLayer(final DataSourceDefine listDs) {
        return new ListDataLayer(getApi(), listDs, getEntityClass());
    }

    protected DetailDataLayer<T> getDefaultDetailDataLayer() {
        if (mDefaultDetailDataLayer == null) {
            mDefaultDetailDataLayer = newDetailDataLayer(getDefaultDetailDefine());
        }
        return mDefaultDetailDataLayer;
    }

    protected DetailDataLayer newDetailDataLayer(final DataSourceDefine detailDs) {
        return new DetailDataLayer(getApi(), detailDs, getEntityClass());
    }

    protected void list(final ListDataLayer<T> dl, final IListDataRetrieveListener<T> listener, final Map<String, Object> params, final boolean ignoreCache) {
        // Reset comes first, then bindParam, then the caller's params, so each list starts over
        // instead of continuing earlier paging.
        dl.reset();
        bindParam(dl.getDataLayer());
        dl.applyParam(params);
        dl.retrieveDataAsync(listener, ignoreCache);
    }

    public void list(final IListDataRetrieveListener<T> listener, final Map<String, Object> params, final boolean ignoreCache) {
        list(getDefaultListDataLayer(), listener, params, ignoreCache);
    }

    /**
     * Same sequence as the listener variant, but it blocks and returns the rows or throws
     * DaoException.
     */
    protected List<T> list(final ListDataLayer<T> dl, Map<String, Object> params, boolean ignoreCache) throws DaoException {
        dl.reset();
        bindParam(dl.getDataLayer());
        dl.applyParam(params);
        return dl.retrieveData(ignoreCache);
    }

    public List<T> list(Map<String, Object> params, boolean ignoreCache) throws DaoException {
        return list(getDefaultListDataLayer(), params, ignoreCache);
    }

    protected void nextPage(final ListDataLayer<T> dl, final IListDataRetrieveListener<T> listener) {
        // 选项 _maf_merge_previous_data 为 false 时，只交出这一页的行，不带之前各页的
        if (mListOptions != null && Boolean.FALSE.equals(mListOptions.get(CRConstant._MAF_MERGE_PREVIOUS_DATA))) {
            // Row count already held by the base query, taken before the next page is requested.
            final int before = dl.getDataLayer().getQuery("base").allResult().getRows().size();
            dl.nextPageAsync(new IListDataRetrieveListener<T>() {
                @Override
                public void onCacheDataRetrieve(List<T> items, Map<String, Object> restultParam, boolean fromCache) {
                    listener.onCacheDataRetrieve(pageOf(items), restultParam, fromCache);
                }

                @Override
                public void onServerDataRetrieve(List<T> items, Map<String, Object> restultParam) {
                    listener.onServerDataRetrieve(pageOf(items), restultParam);
                }

                private List<T> pageOf(List<T> items) {
                    // Keeps rows from index before to the end, e.g. 20 rows before and 40
                    // delivered gives rows 20 to 39. Math.min turns a shorter list into an empty
                    // page instead of an IndexOutOfBoundsException, and the copy detaches the page
                    // from the layer's list.
                    return new ArrayList<T>(items.subList(Math.min(before, items.size()), items.size()));
                }

                @Override
                public void done() {
                    // done, the handler and exceptions are forwarded to the caller's listener
                    // unchanged.
                    listener.done();
                }

                @Override
                public Handler getCallBackLooperHandler() {
                    return listener.getCallBackLooperHandler();
                }

                @Override
                public void onException(Exception e) {
                    listener.onException(e);
                }
            });
            return;
        }
        dl.nextPageAsync(listener);
    }

    public void nextPage(final IListDataRetrieveListener<T> listener) {
        nextPage(getDefaultListDataLayer(), listener);
    }

    /**
     * The page size is read from the define held by the given layer, not from a freshly built one.
     */
    protected int getListPageSize(final ListDataLayer<T> dl) {
        return dl.getDataSourceDefine().getPagesize();
    }

    protected int getListPageSize() {
        return getListPageSize(getDefaultListDataLayer());
    }


    public List<T> searhListCache(String condition, int offset, int length) {
        // Reads up to length matching rows, starting at offset, from this api's list cache;
        // condition goes straight to the cache query.
        CacheProxyResult rst = CacheProxyResult.listResultWithCondition(condition, getApi(), true, offset, length, null);
        Class<T> cls = getEntityClass();
        List<T> list = new ArrayList<T>();
        while (rst.next()) {
            Map<String, Object> map = rst.resultDictionary();
            // For String entities each row becomes JSON object text; any other class, or a null
            // class, goes through JsonConverter.
            if (cls != null && cls.getName().equals("java.lang.String")) {
                list.add((T) new JSONObject(map).toString());
            } else {
                list.add(JsonConverter.convert(map, cls));
            }
        }
        return list;
    }

    public String searchListField(String field, String condition) {
        return CacheProxyDb.instance().listResultFieldWithCondition(field, condition, getApi(), true);
    }

    public int searchCountForListCache(String condition) {
        // Asks the cache for a count(*) column. An empty or null answer counts as 0, "12" gives
        // 12, and non-numeric text makes parseInt throw NumberFormatException.
        String r = CacheProxyDb.instance().listResultFieldWithCondition("count(*)", condition, getApi(), true);
        return TextUtils.isEmpty(r) ? 0 : Integer.parseInt(r);
    }

    public void clearListCache() {
        CacheProxyDb.instance().deleteListCache(getApi());
    }

    public void clearDetailCache() {
        CacheProxyDb.instance().deleteDetailCache(getApi());
    }

    public T getDetailCache(String pk) {
        // Null when nothing is stored for pk or the JSON cannot be parsed; see getT.
        return getT(CacheProxyDb.instance().detailCache(pk, getApi()));
    }

    public List<T> getDetailCacheList(List<String> pks) {
        // One element per JSON string returned, in the order returned; an element is null where
        // getT gives no entity.
        List<String> pkRst = CacheProxyDb.instance().detailCacheList(getApi(), pks);
        List<T> list = new ArrayList<T>();
        for (String s : pkRst) {
            list.add(getT(s));
        }
        return list;
    }

    public T getDetailCache(Map<String, Object> pathParams) {
        // Looks the entry up by the request key that a detail GET with these path params would
        // produce.
        String key = getDetailUniqueIdentifier(pathParams);
        return getT(CacheProxyDb.instance().detailCacheForRequest(key));
    }

    private String getDetailUniqueIdentifier(Map<String, Object> pathParams) {
        // caculate key from get
        Map<String, String> headers = null;
        if (getApi().languageSensitive) {
            headers = new HashMap<String, String>();
            headers.put("AcceptLang", ResourceUtils.getLanguage3());
        }
        // The URL comes from the default detail define's API with pathParams filled in.
        ClientResource r = new ClientResource(getDefaultDetailDefine().getApi());
        r.addPathParams(pathParams);
        return new HttpWrapper(r.buildUrl()).getUniqueIdentifier(null, headers);
    }

    private T getT(String rawJson) {
        // Null or empty input returns null without parsing.
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                Map map = JsonData.getMapper().readValue(rawJson, Map.class);
                // Only top-level values that are maps or lists are normalized; scalar values stay
                // as parsed.
                if (map != null && !map.isEmpty()) {
                    Iterator i = map.keySet().iterator();
                    while (i.hasNext()) {
                        Object key = i.next();
                        Object vObj = map.get(key);
                        if (vObj instanceof Map) {
                            JsonUtils.normalize((Map) vObj);
                        } else if (vObj instanceof List) {
                            JsonUtils.normalize((List) vObj);
                        }
                    }

                }
                return JsonData.getMapper().convertValue(map, getEntityClass());
            } catch (IOException e) {
                // A parse failure is logged and falls through to return null.
                LogUtil.warn(TAG, "getCache:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Unlike list, detail requests do not reset the layer; binding and params are applied, then a
     * blocking get runs.
     */
    protected T get(final DetailDataLayer<T> dl, final Map<String, Object> params) throws DaoException {
        bindParam(dl.getDataLayer());
        dl.applyParam(params);
        return dl.get();
    }

    public T get(final DetailDataLayer<T> dl, final Map<String, Object> params, final boolean ignoreCache) throws DaoException {
        bindParam(dl.getDataLayer());
        dl.applyParam(params);

        return dl.get(ignoreCache);
    }

    /**
     * 获取数据
     *
     * @param params
     * @return
     */
    @Override
    public T get(final Map<String, Object> params) throws DaoException {
        // Uses the default detail layer and the layer's get without an ignoreCache flag.
        return get(getDefaultDetailDataLayer(), params);
    }

    public T getFromListCache() {
        Class<T> cls = getEntityClass();

        // Reads the list cache row for the current objId.
        Map<String, Object> map = CacheProxyResult.listRow(getObjId(), getApi(), null).resultDictionary();
        if (cls != null && cls.getName().equals("java.lang.String")) {
            // For String entities a missing row gives null; the converter branch receives the map
            // even when it is null.
            return map == null ? null : (T) new JSONObject(map).toString();
        } else {
            return JsonConverter.convert(map, cls);
        }
    }

    protected void get(final DetailDataLayer<T> dl, final IDataRetrieveListener listener, final Map<String, Object> params, final boolean ignoreCache) {
        bindParam(dl.getDataLayer());
        dl.applyParam(params);
        // Results and errors reach the listener through the layer; ignoreCache is passed on
        // unchanged.
        dl.retrieveDataAsync(listener, ignoreCache);
    }

    public void get(final IDataRetrieveListener listener, final Map<String, Object> params, final boolean ignoreCache) {
        get(getDefaultDetailDataLayer(), listener, params, ignoreCache);
    }

    /**
     * Name of the table CacheProxyDb uses for this api's cache.
     */
    public String getCacheTableName() {
        return CacheProxyDb.instance().tableNameForApi(getApi());
    }
}
