/*
 * Exposes one named list data provider to JavaScript. setConstructParam looks the provider up by
 * name in the app factory data center, and the JS methods then query it, page through it, report
 * its name and filters, and add or remove observers on it. query parses a k=v&k=v where string
 * plus optional page and size, and queryCore runs the provider query, notifies the rows as one
 * JSON array and then saves where, the next page and size in queryParam. nextPage replays
 * queryCore from that saved state, so it only works after a successful query. Observers are kept
 * in mObserverMap under random UUID keys, which JS passes back to removeObserver.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataObserver;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListDataProvider封装
 */
public class ListDataProviderModule implements IJsNewInstance {
    /**
     * Passed to JsSdkError, so errors built by getJsSdkErrorMsg and getJsSdkErrorStr carry this
     * module name.
     */
    public static final String MODULE_NAME = "sdp.listDataProvider";
    private static final String TAG = ListDataProviderModule.class.getSimpleName();
    // 用于保存query方法的参数
    private Map<String, Object> queryParam = new HashMap<>();
    // 为nextPage功能保存的where分页信息的键
    private static final String JSON_WHERE = "where";
    private static final String JSON_PAGE = "page";
    private static final String JSON_SIZE = "size";
    // 表示page、size未传入时的默认值
    private static final int NULL_VALUE = -2;

    /**
     * Key read from the constructor JSON to choose which list provider this instance wraps.
     */
    private static final String PROVIDERNAME = "providerName";
    // 用于判断where 字段里面有没有多个
    private static final String SIGN_AND = "&";
    /**
     * Separator between key and value inside one where pair; getWhere splits each pair on it.
     */
    private static final String SIGN_EQUAL = "=";

    // 通过该互斥锁来确保复用该实例时的线程安全
    private final Object lock = new Object();
    // 保存注册的observer key-observer
    private Map<String, IListDataObserver> mObserverMap = new HashMap<>();
    /**
     * Set only by setConstructParam. It stays null when no name is given or the data center has no
     * such provider, and each JS method then returns or fails with an error.
     */
    private ListDataProviderBase listDataProvider = null;

    /**
     * Receives the JS constructor arguments; a null param or an empty providerName only logs and
     * leaves listDataProvider null, without throwing.
     */
    @Override
    public void setConstructParam(JSONObject param) {
        if (param != null) {
            //初始化ListDataProvider
            String providerName = param.optString(PROVIDERNAME);
            if (TextUtils.isEmpty(providerName)) {
                Logger.e(TAG, "providerName is null， getKvDataProvider fail");
            } else {
                listDataProvider = getListDataProvider(providerName);
            }
        }
    }

    /**
     * Fetches the provider from the app factory data center and casts it to ListDataProviderBase;
     * returns null after logging for an empty name or an unknown provider.
     */
    public ListDataProviderBase getListDataProvider(String providerName) {
        ListDataProviderBase listDataProvider = null;
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "providerName is null， get ListDataProvider fail");
        } else {
            listDataProvider = (ListDataProviderBase) AppFactory.instance().getDataCenter().getListProvider(providerName);
            if (listDataProvider == null) {
                Logger.e(TAG, "given providerName is " + providerName + ", and obtained ListDataProvider is null");
            }
        }
        return listDataProvider;
    }

    /**
     * 获取当前DataProvider的过滤条件
     */
    @JsMethod(sync = true)
    public String getFilters(INativeContext iNativeContext, JSONObject params) {
        String result;
        // Returns the provider's filters as a JSON array string; a missing provider, a null or
        // empty filter list, and a serialization failure all give the same -1 error string.
        if (listDataProvider == null) {
            Logger.e(TAG, "listDataProvider is null， get filters fail");
            result = getJsSdkErrorStr(-1);
        } else {
            List<String> filters = listDataProvider.getProviderFilter();
            if (filters == null || filters.isEmpty()) {
                Logger.e(TAG, "get filters is empty");
                result = getJsSdkErrorStr(-1);
            } else {
                try {
                    result = JsonUtils.list2jsonStr(filters);
                } catch (IOException e) {
                    Logger.e(TAG, "list cast jsonstr fail" + e.getMessage());
                    result = getJsSdkErrorStr(-1);
                }
            }
        }
        return result;
    }

    /**
     * 获取当前DataProvider的名称
     */
    @JsMethod(sync = true)
    public String getName(INativeContext iNativeContext, JSONObject params) {
        String result;
        if (listDataProvider == null) {
            Logger.e(TAG, "listDataProvider is null, get providerName fail");
            result = getJsSdkErrorStr(-1);
        } else {
            String providerName;
            try {
                // Exceptions from the provider are caught, so this sync call always returns a
                // string: either the name or the -1 error.
                providerName = listDataProvider.getProviderName();
                if (TextUtils.isEmpty(providerName)) {
                    Logger.e(TAG, "providerName is null");
                    result = getJsSdkErrorStr(-1);
                } else {
                    result = providerName;
                }
            } catch (Exception e) {
                Logger.e(TAG, " get providerName fail");
                result = getJsSdkErrorStr(-1);
            }
        }

        return result;
    }

    /**
     * 查询对应的数据
     */
    @JsMethod(sync = false)
    public void query(final INativeContext iNativeContext, JSONObject params) {
        // Without a context no failure can be reported, so the call just returns.
        if (iNativeContext == null) {
            Logger.e(TAG, "INativeContext is null， " +
                    " query fail");
            return;
        }

        // checkParam covers both a missing provider and a null params object, so queryCore can use
        // listDataProvider without checking again.
        String errorInfo = checkParam(params);
        if (errorInfo != null) {
            iNativeContext.fail(errorInfo);
            return;
        }

        Map<String, String> where;
        String whereStr = params.optString(JSON_WHERE);

        // An empty or unparsable where is not an error; the query runs with an empty condition
        // map. For example "a=1&b" makes getWhere return null, so everything is queried.
        if (TextUtils.isEmpty(whereStr)) {
            Logger.i(TAG, "where is null");
            where = new HashMap<>();
        } else {
            where = getWhere(whereStr);
            if (where == null || where.isEmpty()) {
                Logger.i(TAG, "where parse fail");
                where = new HashMap<>();
            }
        }

        int page = 0;
        String pageStr = params.optString(JSON_PAGE);

        // Missing or non-numeric page and size values become NULL_VALUE (-2), and queryCore hands
        // that value to the provider unchanged.
        if (TextUtils.isEmpty(pageStr)) {
            Logger.i(TAG, "page is null, don't pass the param---page");
            page = NULL_VALUE;
        } else {

            try {
                page = Integer.valueOf(pageStr);
            } catch (NumberFormatException e) {
                Logger.w(TAG, "param----page " + pageStr + "is unformat, set the default vaule");
                page = NULL_VALUE;
            }

        }

        int size = NULL_VALUE;
        String sizeStr = params.optString(JSON_SIZE);
        if (TextUtils.isEmpty(sizeStr)) {
            Logger.i(TAG, "size is null, set default value, don't pass the param---size");
        } else {

            try {
                size = Integer.valueOf(sizeStr);
            } catch (NumberFormatException e) {
                Logger.w(TAG, "Param---page " + sizeStr + " is unformat, set the default vaule");
                size = NULL_VALUE;
            }

        }

        // Rows, success and failure all reach JS through iNativeContext; the boolean returned by
        // queryCore is not used here.
        queryCore(iNativeContext, where, page, size);
    }

    /**
     * Runs one provider query and reports it: the rows go to JS through notify as one JSON array,
     * then success is sent. It returns true only on that path. A null or empty cursor, a row that
     * fails to convert, or any exception sends fail and returns false.
     */
    private boolean queryCore(INativeContext iNativeContext, Map<String, String> where, int page, int size) {

        ICursor cursor = null;
        try {

            JSONArray jsonArray = new JSONArray();
            cursor = listDataProvider.query(where, page, size);
            // An empty result counts as failure and returns before queryParam is updated. After
            // page 3 succeeds, nextPage asks for page 4; if that page is empty it fails, and the
            // saved page stays 4.
            if (cursor == null || cursor.getCount() <= 0) {
                Logger.e(TAG, "the data of this query is empty. where " + where +
                        " page " + page + " size " + size);
                iNativeContext.fail(getJsSdkErrorMsg(-1));
                return false;
            }

            // Each row becomes one JSON object built from the cursor's column map; one bad row
            // aborts the whole query and no rows are notified.
            while (cursor.moveToNext()) {
                Map<String, String> columnMap = cursor.toMap();
                try {
                    jsonArray.put(JsonUtils.map2jsonObj(columnMap));
                } catch (Exception cast) {
                    Logger.e(TAG, "map cast json fail" + cast.getMessage());
                    iNativeContext.fail(getJsSdkErrorMsg(-1));
                    return false;
                }
            }

            Logger.i(TAG, "the count of this query has get  " + cursor.getCount() + "=-----=" + jsonArray.toString());
            iNativeContext.notify(jsonArray.toString());//notify数据
            iNativeContext.success(ProtocolUtils.getSuccessMessage(true));

            // Paging state is saved only after a successful query. With page 2 and size 20, the
            // next nextPage asks for page 3 with size 20. With page left at NULL_VALUE it stays
            // NULL_VALUE, so nextPage repeats the same unpaged query.
            queryParam.put(JSON_WHERE, where);
            try {
                if (page == NULL_VALUE) {
                    queryParam.put(JSON_PAGE, NULL_VALUE);
                } else {
                    queryParam.put(JSON_PAGE, page + 1);
                }
            } catch (NumberFormatException e) {
                Logger.w(TAG, "Param---page  " +
                        " is unformat, set the default vaule " + e.getMessage());
            }
            if (size == NULL_VALUE) {
                queryParam.put(JSON_SIZE, NULL_VALUE);
            } else {
                queryParam.put(JSON_SIZE, size);
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "query fail " + e.getMessage());
            iNativeContext.fail(getJsSdkErrorMsg(-1));
        } finally {
            // Runs in finally, so the cursor is closed on the early returns above as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * 分页查询中查询下一页的数据
     */
    @JsMethod(sync = false)
    public void nextPage(INativeContext iNativeContext, JSONObject params) {
        if (iNativeContext == null) {
            Logger.e(TAG, "INativeContext is null， " +
                    " query fail");
            return;
        }

        if (listDataProvider == null) {
            Logger.e(TAG, "listDataProvider is null, query fail");
            iNativeContext.fail(getJsSdkErrorMsg(-1));
            return;
        }

        // queryParam is filled only by a successful queryCore, so calling nextPage before that
        // fails here.
        if (queryParam.isEmpty()) {
            Logger.e(TAG, "please query， then nextPage， " +
                    " nextPage fail");
            iNativeContext.fail(getJsSdkErrorMsg(-1));
            return;
        }
        try {
            // Rebuilds the arguments from the saved state; queryCore saves the page again plus
            // one, so each successful call moves one page forward.
            queryCore(iNativeContext,
                    MapHelper.cast(MapHelper.getMapByKey(queryParam, JSON_WHERE)),
                    MapHelper.getIntValueByKey(queryParam, JSON_PAGE, NULL_VALUE),
                    MapHelper.getIntValueByKey(queryParam, JSON_SIZE, NULL_VALUE));
        } catch (Exception e) {
            Logger.e(TAG, "prepare data error" + e.getMessage());
            iNativeContext.fail(getJsSdkErrorMsg(-1));
        }
    }

    /**
     * 监控底层发通知改变的状态，如何改变由底层实现。
     */
    @JsMethod(sync = false)
    public void addObserver(final INativeContext iNativeContext, JSONObject params) {

        if (iNativeContext == null) {
            Logger.e(TAG, "INativeContext is null， " +
                    " addObserver fail");
            return;
        }

        if (listDataProvider == null) {
            Logger.e(TAG, "listDataProvider is null， addObserver fail");
            iNativeContext.fail(getJsSdkErrorMsg(-1));
            return;
        }

        // The key identifies this observer to JS: it is sent in each change notification and must
        // be passed back to removeObserver.
        final String randomKey = UUID.randomUUID().toString();
        final IListDataObserver observerCallBack = new IListDataObserver() {
            // On each provider change JS gets a notify that carries only the observerKey and no
            // list data.
            @Override
            public void onChange(ListDataProviderBase provider) {
                JSONObject result = new JSONObject();
                try {
                    result.put("observerKey", randomKey);
                } catch (JSONException e) {
                    Logger.e(TAG, "json put fail " + e.getMessage());
                    iNativeContext.fail(getJsSdkErrorMsg(-1));
                    return;
                }
                iNativeContext.notify(result);
            }
        };

        try {
            listDataProvider.addObserver(observerCallBack);
            // A change notification is triggered right after registering. If either call throws,
            // the observer is never recorded in mObserverMap.
            listDataProvider.notifyChange();
        } catch (Exception e) {
            Logger.e(TAG, "  addObserver fail " + e.getMessage());
            iNativeContext.fail(getJsSdkErrorMsg(-1));
            return;
        }

        // The observer is stored under the lock only after the provider has accepted it.
        synchronized (lock) {
            if (mObserverMap == null) {
                mObserverMap = new HashMap<>();
            }
            mObserverMap.put(randomKey, observerCallBack);
        }
    }

    /**
     * 与addObserver搭配使用，取消observer底层的监控
     */
    @JsMethod(sync = true)
    public String removeObserver(INativeContext iNativeContext, JSONObject params) {
        String errorInfo = checkParam(params);
        if (errorInfo != null) {
            return errorInfo;
        }

        String existKey = params.optString("key");
        if (TextUtils.isEmpty(existKey)) {
            Logger.e(TAG, "key is null， " +
                    " remove observer fial");
            return getJsSdkErrorStr(-3);
        }


        IListDataObserver removeObserver;
        // Only the lookup is locked. The provider call runs outside the lock, and the entry is
        // removed only after it succeeds, so if the provider throws the key stays registered.
        synchronized (lock) {
            if (mObserverMap == null || mObserverMap.isEmpty()) {
                Logger.e(TAG, "hasn't addObserver， please addObserve");
                return getJsSdkErrorStr(-1);
            }
            removeObserver = mObserverMap.get(existKey);
        }
        if (removeObserver == null) {
            Logger.e(TAG, "observer which key matched  isn't exist");
            return getJsSdkErrorStr(-3);
        }
        try {
            listDataProvider.removeObserver(removeObserver);
        } catch (Exception e) {
            Logger.e(TAG, "  removeObserver fail " + e.getMessage());
            return getJsSdkErrorStr(-1);
        }
        synchronized (lock) {
            mObserverMap.remove(existKey);
        }
        return ProtocolUtils.getSuccessMessage(true);
    }

    /**
     * 支持格式 k=v&k=v&k=v，或者 k=v，否则返回null。
     *
     * @param whereInfo 条件数据
     * @return 下拉分页中条件数据
     */
    private Map<String, String> getWhere(String whereInfo) {

        // Examples: "a=1&b=2" gives {a=1, b=2} and "a=1" gives {a=1}. Any pair without '=' makes
        // the whole result null. "a=1=2" keeps only "1", and a repeated key keeps its last value.
        Map<String, String> result = null;
        if (TextUtils.isEmpty(whereInfo)) {
            return result;
        }
        Map<String, String> where = new HashMap<>();
        if (whereInfo.contains(SIGN_AND)) {
            String[] kvs = whereInfo.split(SIGN_AND);
            for (String kv : kvs) {
                String[] mapKV = kv.split(SIGN_EQUAL);
                if (mapKV.length < 2) {
                    return result;
                }
                where.put(mapKV[0], mapKV[1]);
            }
        } else if (whereInfo.contains(SIGN_EQUAL)) {
            String[] whereKV = whereInfo.split(SIGN_EQUAL);
            if (whereKV.length < 2) {
                return result;
            }
            where.put(whereKV[0], whereKV[1]);
        } else {
            return result;
        }

        return where;
    }

    /**
     * Returns null when both the provider and params are present, otherwise an error string. When
     * both are missing, the params error (-3) is returned because it is assigned last.
     */
    private String checkParam(JSONObject params) {
        String errorInfo = null;

        if (listDataProvider == null) {
            Logger.e(TAG, "listDataProvider is null，get fail");
            errorInfo = getJsSdkErrorStr(-1);
        }

        if (params == null) {
            Logger.e(TAG, "param is null");
            errorInfo = getJsSdkErrorStr(-3);
        }
        return errorInfo;
    }

    /**
     * Both helpers build the same standard error. This one returns the JSON object for
     * iNativeContext.fail, and the string form below is for sync methods that return text.
     */
    private JSONObject getJsSdkErrorMsg(int errorCode) {
        return JsSdkError.getStdErrMsg(errorCode, MODULE_NAME);
    }

    private String getJsSdkErrorStr(int errorCode) {
        return JsSdkError.getStdErrMsg(errorCode, MODULE_NAME).toString();
    }

}
