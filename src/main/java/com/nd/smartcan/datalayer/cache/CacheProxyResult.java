/*
 * Wraps the outcome of one cache read or request: either a list of row maps walked with a cursor,
 * or a single record map, plus a RequestStat, message and exception. Static factories create the
 * object, pick the CacheProxyDb and call one loader; a null database falls back to
 * CacheProxyDb.instance() on first use. The loader fills mListData or mRecord and mCount, and for
 * lists also mGlobalVar or mTotal. Callers then iterate with next or seek, read fields of the
 * current record, or turn the content into a DataResult. Status-only results from resultWithStat
 * hold no rows.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.DataResult;
import com.nd.smartcan.datalayer.core.DataLayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyResult {
    /**
     * Null for detail and status results; makeDataResultFromList uses this to choose between the
     * list and the single record.
     */
    List<Map<String, Object>> mListData = null;
    /**
     * The current record: the row last selected by seek for lists, or the parsed detail for single
     * results.
     */
    Map<String, Object> mRecord = new HashMap<String, Object>();
    /**
     * Cursor position; list loaders reset it to -1 so the first next() selects row 0.
     */
    int mCurrentIndex;
    /**
     * Number of rows seek may reach; detail loaders set it to 1 or 0 only to signal whether a
     * record exists.
     */
    int mCount = 0;

    String mKey;


    CacheProxyDb mCacheDb;

    /*
     * 请求的状态。是从缓存获取还是从服务器获取。
     */
    public enum RequestStat {
        /**
         * 使用了缓存。
         */
        useCache,
        /**
         * 使用了缓存，但需要刷新数据。
         */
        useCacheNeedRefresh,
        /**
         * 请求服务器成功。
         */
        requestSuccess,
        /**
         * 请求服务器失败。
         */
        requestFailed,
        /**
         * 需要重新登陆。
         */
        needLogin,
        /**
         * 权限错误
         */
        permissionDeny,
        /**
         * 网络连接错误
         */
        connectFailed,
        /**
         * 帐号被挤下线
         */
        kickOut,
        /**
         * 服务器错误
         */
        serverFailed,
        /**
         * 本地应该缓存数据
         */
        keepLocalCache,
        /**
         * 增量没有结束
         */
        incrementNotFinish,
        /**
         * 增量结束了
         */
        incrementFinish,
    }

    /*
     * 对应获取状态，附加的一个字符串消息。
     */
    String mMessage;

    /**
     * Set through resultWithStat; none of the other factories here set it.
     */
    RequestStat mRequestStat;
    Exception mException;

    public Exception getException() {
        return mException;
    }

    /**
     * Filled only by condition queries; totalRows prefers it over the _total global variable.
     */
    private int mTotal = 0;
    Map<String, Object> mGlobalVar;

    private int mPage = 0;

    public static CacheProxyResult resultWithStat(RequestStat aStat, String aMessage) {
        return CacheProxyResult.resultWithStat(aStat, aMessage, null);
    }

    public static CacheProxyResult resultWithStat(RequestStat aStat, String aMessage, ResourceException aException) {
        CacheProxyResult aRet = new CacheProxyResult(null);
        aRet.mRequestStat = aStat;
        aRet.mMessage = aMessage;
        aRet.mException = aException;
        return aRet;
    }

    /**
     * 从本地缓存中获取列表数据。
     */
    public static CacheProxyResult listResultWithRequest(String aRequest, Api aApi, String aRootKey, int aPage,
            CacheProxyDb aCacheDb) {

        return CacheProxyResult.listResultWithRequest(aRequest, aApi, aRootKey, aPage, 0, aCacheDb);
    }

    public static CacheProxyResult listResultWithData(List<Map<String, Object>> aList, Map<String, Object> aGlobalVar,
            int aPage) {

        CacheProxyResult aRet = new CacheProxyResult(null);
        // Both inputs go through JsonUtils normalization before the list becomes the row set with
        // the cursor at -1.
        JsonUtils.normalizeList(aList);
        JsonUtils.normalizeMap(aGlobalVar);
        aRet.getListResult(aList, aGlobalVar, aPage);
        return aRet;
    }

    public static CacheProxyResult listResultWithRequest(String aRequest, Api aApi, String aRootKey, int aPage,
            int aPageSize, CacheProxyDb aCacheDb) {

        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getListResult(aRequest, aApi, aRootKey, aPage, aPageSize);
        return aRet;
    }

    /**
     * 从本地的缓存中获取详细数据。
     */
    public static CacheProxyResult detailResultWithRequest(String aRequest, Api aApi, CacheProxyDb aCacheDb) {
        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getDetailResult(aRequest);
        return aRet;
    }

    public static CacheProxyResult detailResultWithData(String aRecord) {
        CacheProxyResult aRet = new CacheProxyResult(null);
        aRet.getDetailResultWithData(aRecord);
        return aRet;
    }

    /**
     * 从本地数据库中获取列表数据
     */
    public static CacheProxyResult listRow(String aKey, Api aApi, CacheProxyDb aCacheDb) {
        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getListRowForKey(aKey, aApi);
        return aRet;
    }

    /**
     * 从本地的缓存中获取详细数据。
     */
    public static CacheProxyResult detailRow(String aKey, Api aApi, CacheProxyDb aCacheDb) {
        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getDetailResultForKey(aKey, aApi);
        return aRet;
    }

    /**
     * 从本地数据库中获取符合条件的数据。
     */
    public static CacheProxyResult listResultWithCondition(String aTableName, Api aApi,
            boolean trustedOnly, int aPage, int aPageSize, CacheProxyDb aCacheDb) {
        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getListResultWithCondition(aTableName, aApi, trustedOnly, aPage, aPageSize);
        return aRet;
    }
    public static CacheProxyResult listResultWithCondition(String aTableName, Api aApi,
            int aPage, int aPageSize, CacheProxyDb aCacheDb) {
        CacheProxyResult aRet = new CacheProxyResult(aCacheDb);
        aRet.getListResultWithCondition(aTableName, aApi, false, aPage, aPageSize);
        return aRet;
    }

    /**
     * 从本地数据库中获取符合条件的数据。
     */
    public void listResultWithCondition(String aCondition, Api aApi) {
        // Reloads this object from a condition with no member restriction and page and size 0,
        // replacing its rows, count and total.
        getListResultWithCondition(aCondition, aApi, false, 0, 0);
    }

    private CacheProxyResult(CacheProxyDb aCacheDb) {
        mCacheDb = aCacheDb;
    }

    private void getListResultWithCondition(String aCondition, Api aApi, boolean trustedOnly,
            int aPage, int aPageSize) {
        mCurrentIndex = -1;
        // Rows come from one query and the total from a separate count with the same condition and
        // restriction, so the total can exceed the rows of this page.
        mListData = getDb().listResultWithCondition(aCondition, aApi, trustedOnly, aPage, aPageSize);
        mCount = mListData.size();
        mTotal = getDb().listResultCountWithCondition(aCondition, aApi, trustedOnly);
        mPage = aPage;
    }

    public void getDetailResult(String aRequest) {
        String aExtra = getDb().detailCacheForRequest(aRequest);
        getDetailResultWithData(aExtra);
    }

    public void getDetailResultWithData(String aExtra) {
        // Any non-empty string counts as one record, whether or not it parses to fields.
        if (!StringUtils.isEmpty(aExtra)) {
            mCount = 1;
        } else {
            mCount = 0;
        }

        mRecord = new JsonData(aExtra).toMap();
        JsonUtils.normalizeMap(mRecord);
    }

    public void getListResult(String aRequest, Api aApi, String aRootKey, int aPage, int aPageSize) {
        mCurrentIndex = -1;
        mListData = getDb().arrayOfListRequest(aRequest, aApi, aRootKey, aPage, aPageSize);
        // The global variables are read with the same request, root key and page as the rows;
        // totalRows and lastSeq read _total and _last_seq from them.
        mGlobalVar = getDb().globalVarForListRequest(aRequest, aRootKey, aPage);
        mCount = mListData.size();
        mPage = aPage;
    }

    public void getListResult(List<Map<String, Object>> aListData, Map<String, Object> aGlobalVar, int aPage) {
        mCurrentIndex = -1;
        mListData = aListData;
        mGlobalVar = aGlobalVar;
        mCount = mListData.size();
        mPage = aPage;
    }

    public DataResult makeDataResultFromList() {
        DataResult result = null;
        // Example: a list with zero rows still yields an empty list result, while a detail with an
        // empty record yields no items.
        if(mListData != null) {
            result = DataLayerManager.getInstance().getResultFactory().createResult(mListData, true);
        }else{
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            if (mRecord != null && !mRecord.isEmpty()) {
                items.add(mRecord);
            }

            result = DataLayerManager.getInstance().getResultFactory().createResult(items, true);
        }
        return result;
    }

    public int totalRows() {
        // Example: a condition query counting 25 returns 25; otherwise a global _total of 40
        // returns 40; with neither, 0. A stored mTotal of 0 always falls through to the global
        // variable.
        return ((mTotal > 0) ? mTotal : (null != mGlobalVar) ? JsonUtils.getInt(mGlobalVar, "_total", 0): 0);
    }

    public String lastSeq() {
        // The value must be a String if present; a missing key returns null, not the empty string.
        return (mGlobalVar == null) ? "" : (String) mGlobalVar.get("_last_seq");
    }

    public Map<String, Object> getGlobalVar() {
        return mGlobalVar;
    }

    public CacheProxyDb getDb(){
        if (mCacheDb == null) {
            mCacheDb = CacheProxyDb.instance();  
        } 
        return mCacheDb;
    }

    public void getListRowForKey(String aKey, Api aApi) {
        // count() is 1 exactly when the database returns a non-null row.
        mRecord = getDb().dataForListRequest(aKey, aApi);
        mKey = aKey;
        if (mRecord != null) {
            mCount = 1;
        } else {
            mCount = 0;
        }
    }

    public void getDetailResultForKey(String aKey, Api aApi) {
        String aExtra = getDb().detailCache(aKey, aApi);
        mKey = aKey;
        if (!StringUtils.isEmpty(aExtra)) {
            mCount = 1;
        } else {
            mCount = 0;
        }
        // Unlike getDetailResultWithData, the parsed map is not normalized.
        mRecord = new JsonData(aExtra).toMap();
    }

    public boolean next() {
        return seek(mCurrentIndex + 1);
    }

    public boolean seek(int aIndex) {
        // Out-of-range indexes, including any index on a result with no rows, return false and
        // leave the cursor and record unchanged. Example: with 3 rows and the cursor at 2, next()
        // asks for 3 and returns false.
        if (aIndex >= 0 && aIndex < mCount) {
            mCurrentIndex = aIndex;
            mRecord = mListData.get(mCurrentIndex);
            // Each list row carries its own key under _key; a row without one reports "0".
            mKey = JsonUtils.getString(mRecord, "_key", "0");
            return true;
        }
        return false;
    }

    public int count() {
        return mCount;
    }

    /**
     * 结果或者结果所在的列表对应的key值。
     */
    public String rawKey() {
        return mKey;
    }

    public int page() {
        return mPage;
    }

    public boolean success() {
        // Only a fresh server reply or cache use counts; incrementFinish, keepLocalCache and a
        // null stat all report false.
        return (mRequestStat == RequestStat.requestSuccess || mRequestStat == RequestStat.useCache || mRequestStat == RequestStat.useCacheNeedRefresh);
    }

    public String stringForField(String aField) {
        // Returns null for an absent field and throws if the value is not a String.
        return (mRecord == null) ? "" : (String) mRecord.get(aField);
    }

    public int intForField(String aField) {
        // The field must be present, and its string form must parse as an int, or this throws.
        return (mRecord == null) ? 0 : Integer.valueOf(mRecord.get(aField).toString());
    }

    public Map<String, Object> resultDictionary() {
        return mRecord;
    }

    public RequestStat getRequestStat() {
        return mRequestStat;
    }
}
