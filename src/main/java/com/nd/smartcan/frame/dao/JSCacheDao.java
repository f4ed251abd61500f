/*
 * Exposes cached list and detail retrieval to callers that pass and receive only strings. JSON
 * text parameters are parsed, a guid is turned into an Api id, and results from the cache data
 * layers come back as JSON text. Both list methods validate the extra parameters with
 * getListRequestParam, tag them with addTableKey, then fetch the shared list layer through
 * getListDataLayerCustomize. The detail methods do the same with an empty JSONObject and
 * getDetailDataLayerCustomize. The two layers are created lazily, reused until recycle clears
 * them, and async calls wrap the caller's listener in adapters that convert lists, maps and
 * objects to strings before forwarding.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据封装类，仅暴露字符串类型与接口调用
 */
public class JSCacheDao implements IJSHttpCacheBaseDao {

    private static final String TAG = "JSCacheDao";

    /**
     * Keys read from the jParam JSON text. getListRequestParam requires the first three, next_page
     * selects paging, and addTableKey writes the last two.
     */
    private static final String KEY_PAGE_SIZE = "page_size";
    private static final String KEY_FIELD = "key_field";
    private static final String KEY_SORD_FIELD = "sort_field";
    private static final String KEY_NEXT_PAGE = "next_page";
    private static final String KEY_API_PACKAGE_NAME = "api_package_name";
    private static final String KEY_API_CLASS_NAME = "api_class_name";


    /**
     * Delegate that builds the data layers and owns the list and detail caches; setApi is called
     * on it whenever a layer's Api changes, so it and the layer stay in step.
     */
    private CacheDaoByUri<String> daoHandler = null;

    /**
     * Both layers are built on first use and reused by later calls, so the settings of the first
     * call stay in force until recycle sets them to null.
     */
    private ListDataLayer mListDataLayer = null;
    private DetailDataLayer mDetailDataLayer = null;

    /**
     * 默认构造函数
     */
    public JSCacheDao() {
        this.daoHandler = new CacheDaoByUri<String>() {

            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    /**
     * 构造函数，以用户自定义的list cache uri，来实例化
     *
     * @param cacheUri
     *            list cache uri
     */
    public JSCacheDao(String cacheUri) {
        // Same as the default constructor except that cacheUri is handed to the delegate's
        // constructor.
        this.daoHandler = new CacheDaoByUri<String>(cacheUri) {

            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }


    /**
     * 获取（必要时创建）列表数据层，并按参数设置 Api
     */
    private ListDataLayer getListDataLayerCustomize(String method, JSONObject jParam) {
        // Only the first call's method, page_size, key_field and sort_field shape the layer; later
        // calls with other values reuse it unchanged apart from the Api below.
        if (mListDataLayer == null) {
            mListDataLayer = daoHandler.newListDataLayer(daoHandler.newListDefine().withApi(method)
                    .withPagesize(jParam.optInt(KEY_PAGE_SIZE)).withKeyField(jParam.optString(KEY_FIELD))
                    .withSortField(jParam.optString(KEY_SORD_FIELD)));
        }

        // The Api is reapplied on every call, so a different guid retargets the same layer; the
        // layer's source define and the delegate both get the same Api object.
        if (jParam.has(KEY_API_PACKAGE_NAME) && jParam.has(KEY_API_CLASS_NAME)) {
            Api api = new Api(jParam.optString(KEY_API_PACKAGE_NAME),
                    jParam.optString(KEY_API_CLASS_NAME));
            mListDataLayer.getDataSourceDefine().setApiId(api);
            daoHandler.setApi(api);
        }

        return mListDataLayer;
    }

    /**
     * 得到 params 中参数
     */
    private JSONObject getListRequestParam(String params) {
        // Returns null for empty text, malformed JSON, or JSON missing any of page_size, key_field
        // and sort_field; callers treat null as a parameter error.
        JSONObject result = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jParam = new JSONObject(params);
                if (jParam != null && jParam.has(KEY_PAGE_SIZE) && jParam.has(KEY_FIELD)
                        && jParam.has(KEY_SORD_FIELD)) {
                    result = jParam;
                }
            } catch (JSONException e) {
                LogUtil.warn(TAG, e.getMessage());
            }
        }
        return result;
    }

    private void addTableKey(String tableKey, JSONObject jParam) {
        // Dashes and dots in the guid become underscores. For example, guid "a-b.c" gives package
        // name "pageNamea_b_c" with class name "className". Nothing is written when the guid is
        // empty or jParam is null.
        if (!TextUtils.isEmpty(tableKey) && jParam != null) {
            tableKey = tableKey.replace('-', '_').replace('.', '_');
            String pagenamePackage = "pageName" + tableKey;
            String pagename = "className";

            try {
                jParam.put(KEY_API_PACKAGE_NAME, pagenamePackage);
                jParam.put(KEY_API_CLASS_NAME, pagename);
            } catch (JSONException e) {
                LogUtil.warn(this.getClass(), "" + e.getMessage());
            }
        }
    }

    /**
     * 同步方式获取列表数据
     *
     * @param method
     *            http 调用方法，如少儿PortalApi.dynamic.getddchilddynamics
     * @param params
     *            get 传的参数,json 字符串
     * @param jParam
     *            其他参数, key_field：业务主键名(必填) sort_field:服务器字段名，升序还是降序(必填) page_size:每页分页条数
     *            (必填，分页数据库用到)
     * @param cacheFirst
     *            是否优先读缓存
     * @param guid
     *            业务主键值(必填)
     * @return 列表数据的 JSON 数组字符串，参数错误时为 null
     * @throws DaoException
     */
    @Override
    public String list(String method, String params, String jParam, boolean cacheFirst,
                       String guid) throws DaoException {
        // Returns null without touching the data layers when jParam fails validation or the guid
        // is empty.
        String jResult = null;
        JSONObject jQueryParam = getListRequestParam(jParam);

        if (jQueryParam == null || TextUtils.isEmpty(guid)) {
            // 请求出错
            return jResult;
        }
        addTableKey(guid, jQueryParam);

        List<String> result = null;

        // params only take effect on a refresh; a next-page request keeps whatever params the last
        // refresh applied.
        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        ListDataLayer listDataLayer = getListDataLayerCustomize(method, jQueryParam);

        // 分页加载更多
        if (jQueryParam.has(KEY_NEXT_PAGE) && jQueryParam.optBoolean(KEY_NEXT_PAGE)) {
            result = listDataLayer.nextPage(cacheFirst);
        } else {
            // 列表刷新,第一次进入不做区分：
            listDataLayer.reset();
            listDataLayer.applyParam(mapParams);
            result = listDataLayer.retrieveData(cacheFirst);
        }

        // A null list from the layer yields a null result, and an empty list yields "[]".
        jResult = convertListToString(result);

        return jResult;
    }

    /**
     * 异步方式获取列表数据回调转换类
     *
     * @param l
     *            js接口
     * @return 列表数据回调
     */
    IListDataRetrieveListener getListRetrieveListener(final IJSDataRetrieveListener l) {
        // Adapter from the typed list callback to the string callback. Lists become JSON array
        // text, the ext map becomes a JSON object whose values are strings, and every call is
        // dropped when l is null.
        return new IListDataRetrieveListener<String>() {

            @Override
            public void onCacheDataRetrieve(List<String> data, Map<String, Object> ext,
                    boolean success) {
                if (l != null) {
                    // The cache callback always reports success as true to l, whatever flag the
                    // layer passed in.
                    l.onCacheDataRetrieve(convertListToString(data), turnObjMapToString(ext), true);
                }
            }

            @Override
            public void onServerDataRetrieve(List<String> data, Map<String, Object> ext) {
                if (l != null) {
                    l.onServerDataRetrieve(convertListToString(data), turnObjMapToString(ext));
                }
            }

            @Override
            public void done() {
                if (l != null) {
                    l.done();
                }
            }

            @Override
            public void onException(Exception e) {
                if (l != null) {
                    l.onException(e);
                }
            }

            @Override
            public Handler getCallBackLooperHandler() {
                return null;
            }
        };
    }

    /**
     * 异步方式获取列表数据 数据直接反馈给传入的listener
     *
     * @param method
     *            http 调用方法，如少儿PortalApi.dynamic.getddchilddynamics
     * @param l
     *            取数据的回调，不能为 null
     * @param params
     *            get 传的参数,json 字符串
     * @param jParam
     *            其他参数, key_field：业务主键名(必填) sort_field:服务器字段名，升序还是降序(必填)
     *            page_size:每页分页条数 (必填，分页数据库用到)
     * @param cacheFirst
     *            是否优先读缓存
     * @param guid
     *            业务主键值(必填)
     * @throws DaoException
     *             listener 为 null 时抛出
     */
    @Override
    public void list(String method, IJSDataRetrieveListener l, String params, String jParam,
                     boolean cacheFirst, String guid) throws DaoException {

        JSONObject jQueryParam = getListRequestParam(jParam);

        // Unlike the synchronous form, a missing listener throws. A bad jParam or guid is reported
        // through l.onException with code -2, and nothing is fetched.
        if (null == l) {
            throw new DaoException(-1, "no listener");
        } else if (jQueryParam == null || TextUtils.isEmpty(guid)) {
            // l 必须存在，jQueryParam 与 guid 不能为空
            l.onException(new DaoException(-2, "param error"));
        } else {

            addTableKey(guid, jQueryParam);
            Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
            ListDataLayer listDataLayer = getListDataLayerCustomize(method, jQueryParam);

            // When next_page is true, the layer is asked for the following page and cacheFirst is
            // not passed. Otherwise the layer is reset, given the new params and reloaded with
            // cacheFirst.
            if (jQueryParam.has(KEY_NEXT_PAGE) && jQueryParam.optBoolean(KEY_NEXT_PAGE)) {
                // 分页加载更多
                listDataLayer.nextPageAsync(getListRetrieveListener(l));
            } else {
                // 列表刷新
                listDataLayer.reset();
                listDataLayer.applyParam(mapParams);
                listDataLayer.retrieveDataAsync(getListRetrieveListener(l), cacheFirst);
            }
        }

    }

    /**
     * 从缓存区读取List
     *
     * @param method
     *            http 调用方法，如少儿PortalApi.dynamic.getddchilddynamics
     * @param offset
     *            查询数据的偏移位置
     * @param limit
     *            查询数据的个数
     * @return List类型字符串
     */
    @Override
    public List<String> searhListCache(String method, int offset, int limit, String guid) {

        return daoHandler.searhListCache(method, offset, limit);
    }

    /**
     * 同步方式获取单个数据
     *
     * @param method
     *            http方法(不含Uri)，如PortalApi.dynamic.getComment
     * @param params
     *            参数，json格式
     * @param cacheFirst
     *            是否优先读缓存
     * @param guid
     *            业务主键(必填)
     * @return 数据字符串，guid 为空时为 null
     * @throws DaoException
     */
    @Override
    public String get(String method, String params, boolean cacheFirst, String guid)
            throws DaoException {
        String result = null;

        // Detail reads need only the guid; an empty guid returns null before any layer is built.
        if (TextUtils.isEmpty(guid)) {
            return result;
        }
        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        // A fresh JSONObject carries only the Api keys from addTableKey, since detail calls take
        // no extra parameters.
        JSONObject jParam = new JSONObject();
        addTableKey(guid, jParam);
        DetailDataLayer dataLayer = getDetailDataLayerCustomize(method, jParam);

        // Here params are applied before reset, while the list refresh resets first. The layer's
        // result is cast to String, so a non-String value throws ClassCastException.
        dataLayer.applyParam(mapParams);
        dataLayer.reset();
        result = (String) dataLayer.get(cacheFirst);

        return result;
    }

    /**
     * 异步方式获取详情数据回调转换类
     *
     * @param l
     *            js接口
     * @return 详情数据回调
     */
    IDataRetrieveListener getDataRetrieveListener(final IJSDataRetrieveListener l) {

        // Detail adapter: data goes through objectToString, and the ext argument given to l is
        // always an empty string. Unlike the list adapter, it passes the cache success flag
        // through unchanged.
        return new IDataRetrieveListener() {

            @Override
            public void onCacheDataRetrieve(Object data, boolean success) {
                if (l != null) {
                    l.onCacheDataRetrieve(objectToString(data), "", success);
                }
            }

            @Override
            public void onServerDataRetrieve(Object data) {
                if (l != null) {
                    l.onServerDataRetrieve(objectToString(data), "");
                }
            }

            @Override
            public void done() {
                if (l != null) {
                    l.done();
                }
            }

            @Override
            public void onException(Exception e) {
                if (l != null) {
                    l.onException(e);
                }
            }

            @Override
            public Handler getCallBackLooperHandler() {
                return null;
            }
        };
    }

    /**
     * 异步方式获取单个数据 数据直接反馈给传入的listener
     *
     * @param method
     *            http方法(不含Uri)，如资源PortalApi.dynamic.getComment
     * @param l
     *            取数据的回调，不能为 null
     * @param params
     *            参数，json格式
     * @param cacheFirst
     *            是否优先读缓存
     * @param guid
     *            业务主键(必填)
     * @throws DaoException
     *             listener 为 null 时抛出
     */
    @Override
    public void get(String method, IJSDataRetrieveListener l, String params, boolean cacheFirst,
            String guid) throws DaoException {

        // A missing listener throws with code -1; an empty guid goes to l.onException with code
        // -2.
        if (null == l) {
            throw new DaoException(-1, "no listener");
        } else if (TextUtils.isEmpty(guid)) {
            // l 必须存在，guid不能为空
            l.onException(new DaoException(-2, "no guid"));
        } else {
            // The async detail path applies params but does not reset the layer before retrieving.
            JSONObject jParam = new JSONObject();
            addTableKey(guid, jParam);
            DetailDataLayer dataLayer = getDetailDataLayerCustomize(method, jParam);
            dataLayer.applyParam(ResourceUtils.parseJsonMap(params));
            dataLayer.retrieveDataAsync(getDataRetrieveListener(l), cacheFirst);
        }

    }

    /**
     * 获取（必要时创建）详情数据层，并按参数设置 Api
     *
     * @param method
     *            http方法(不含Uri)，如资源PortalApi.dynamic.getComment
     * @param jParam
     *            其他参数
     * @return 详情数据层
     */
    private DetailDataLayer getDetailDataLayerCustomize(String method, JSONObject jParam) {
        // Like the list layer, this one is built once from the first method seen; later calls only
        // swap the Api.
        if (mDetailDataLayer == null) {
            mDetailDataLayer = daoHandler.newDetailDataLayer(daoHandler.newDetailDefine().withApi(method));
        }

        if (jParam.has(KEY_API_PACKAGE_NAME) && jParam.has(KEY_API_CLASS_NAME)) {
            Api api = new Api(jParam.optString(KEY_API_PACKAGE_NAME),
                    jParam.optString(KEY_API_CLASS_NAME));
            mDetailDataLayer.getDataSourceDefine().setApiId(api);
            daoHandler.setApi(api);
        }

        return mDetailDataLayer;
    }

    @Override
    public String getFromListCache() {

        return daoHandler.getFromListCache();
    }

    /**
     * 清空列表缓存
     */
    @Override
    public void clearListCache() {
        daoHandler.clearListCache();
    }

    /**
     * 清空Detail缓存
     */
    @Override
    public void clearDetailCache() {
        daoHandler.clearDetailCache();
    }

    /**
     * 回收数据层
     */
    @Override
    public void recycle() {

        // Drops both layers so the next list or get call rebuilds them from that call's method and
        // parameters; the delegate and its caches are kept.
        mListDataLayer = null;
        mDetailDataLayer = null;
    }

    /**
     * Null becomes "", a String passes through unchanged, and anything else is serialised by
     * Jackson. A serialisation failure also yields "".
     */
    public String objectToString(Object data) {
        if (data == null) {
            return "";
        }

        if (data instanceof String) {
            return (String) data;
        }

        String result = "";
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.writeValueAsString(data);
        } catch (JsonProcessingException e) {
        }
        return result;
    }

    /**
     * A null map yields "{}". Each value is converted with objectToString, so nested objects
     * appear as JSON text inside string values: {"n":{"a":1}} becomes {"n":"{\"a\":1}"}. A
     * JSONException stops the loop but keeps the keys already added.
     */
    private String turnObjMapToString(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            try {
                Iterator<String> keys = map.keySet().iterator();
                String key = "";
                while (keys.hasNext()) {
                    key = keys.next();
                    json.put(key, objectToString(map.get(key)));
                }
            } catch (JSONException e) {
                LogUtil.warn(this.getClass(), "" +e.getMessage());
            }
        }
        return json.toString();
    }

    /**
     * list 集合转组字符串
     *
     * @param datas
     *            字符串数组
     * @return 字符串
     */
    private String convertListToString(List<String> datas) {
        // Builds the array by splicing each element verbatim between commas, so elements must
        // already be JSON text. For example, elements '{"a":1}' and '2' give [{"a":1},2]. The
        // trailing comma is removed only when something was appended. Null gives null and an empty
        // list gives "[]".
        String result = null;
        if (datas != null) {

            JSONArray jA = new JSONArray();
            StringBuilder jArray = new StringBuilder("[");
            for (String dataString : datas) {
                jArray.append(dataString);
                jArray.append(",");
            }
            if (!datas.isEmpty()) {
                jArray.deleteCharAt(jArray.length() - 1);
            }
            jArray.append("]");

            result = jArray.toString();
        }
        return result;
    }
}
