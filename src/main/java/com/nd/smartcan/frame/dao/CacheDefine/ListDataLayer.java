/*
 * Wraps a cache-proxy data source in list mode and turns its row results into typed lists, either
 * synchronously or through asynchronous callbacks. The constructor writes the API, type
 * "cacheProxy" and mode "list" onto the define. The data source is created on the first
 * getDataLayer call by turning the define into a map through Jackson and binding it under "base".
 * Every query method goes through getDataLayer, so the define must be complete before the first
 * query. Async loads share one InnerListListener, which gathers rows across pages and forwards
 * them to the caller's listener, posted to its handler when one is supplied.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.DataSourceManager;
import com.nd.smartcan.datalayer.api.DataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.api.Row;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 列表数据层，对应 mode 为list 的数据源
 * @param <T> 列表元素类型
 */
public class ListDataLayer<T> {
    /**
     * Fully qualified name of String; when T is String, nextPage turns each row's map into JSON
     * text instead of mapping it to an object.
     */
    private final static String STRING_TYPE = "java.lang.String";
    private static final String TAG = "ListDataLayer";
    /**
     * Name under which the define is bound, and under which queries and results are looked up.
     */
    protected static final String DATASOURCE_NAME = "base";
    /**
     * Created on the first getDataLayer call and reused after that.
     */
    private DataSource mDataLayer;
    private DataSourceDefine mDataDefine;
    private ObjectMapper mObjectMapper = new ObjectMapper();
    private Class<T> mTClass;
    /**
     * Created on the first getListListener call and reused by every later async call; only its
     * callback target is swapped.
     */
    private InnerListListener mListListener;

    /**
     * setPrivateField changes the passed define in place, so the caller's object also carries the
     * api id, type and mode afterwards.
     */
    public ListDataLayer(Api api, DataSourceDefine dataDefine, Class<T> clazz) {
        this.mDataDefine = dataDefine;
        this.mTClass = clazz;
        this.setPrivateField(api);
    }

    /**
     * The define is read only here, once; changes made to mDataDefine after the first call do not
     * reach the bound data source.
     */
    public DataSource getDataLayer(){
        if(null == mDataLayer){
            mDataLayer = new DataSourceManager();
            mDataLayer.bindArgument(DATASOURCE_NAME, getMapFormDataSourceDefine(mDataDefine));
        }
        return mDataLayer;
    }

    /**
     * Round-trips the define through JSON to get a plain map of its serialized properties; on a
     * serialization or parse error it logs and returns an empty map, so binding proceeds without
     * settings instead of throwing.
     */
    private Map<String, Object> getMapFormDataSourceDefine(DataSourceDefine dataSourceDefine) {
        try {
            String dataDefine = mObjectMapper.writeValueAsString(dataSourceDefine);
            return mObjectMapper.readValue(dataDefine, Map.class);
        } catch (JsonProcessingException e) {
            LogUtil.warn(TAG, "getMapFormDataSourceDefine" + e.getMessage());
        } catch (IOException e) {
            LogUtil.warn(TAG, "getMapFormDataSourceDefine" + e.getMessage());
        }
        return new HashMap<String, Object>();
    }

    /**
     * With a null define nothing is set and only an error is logged.
     */
    private void setPrivateField(Api api){
        if(null == mDataDefine){
            LogUtil.error(getClass(), "DataLayer define error");
        } else{
            mDataDefine.setApiId(api);
            mDataDefine.setType("cacheProxy");
            mDataDefine.setMode("list");
        }
    }

    /**
     * Only calls isReady on the data source, creating it first if needed, and ignores the returned
     * value.
     */
    public void reset(){
        this.getDataLayer().isReady();
    }

    public void applyParam(Map<String, Object> map){
        this.getDataLayer().applyParam2(map);
    }

    /**
     * isForce passes straight to loadAsync; results come back through the shared
     * InnerListListener, not as a return value.
     */
    public void retrieveDataAsync(IListDataRetrieveListener<T> callBackListener, boolean isForce){
        this.getDataLayer().loadAsync(getListListener(callBackListener), isForce);
    }

    /**
     * Loads the next page of the "base" query; because the shared listener keeps its list, the
     * callback gets every page loaded so far unless the result reports a first page.
     */
    public void nextPageAsync(IListDataRetrieveListener<T> callBackListener){
        this.getDataLayer().getQuery(DATASOURCE_NAME).nextPageAsync(getListListener(callBackListener));
    }

    /**
     * Synchronous page fetch that returns only this page's items in a new list; a null result or
     * null row list gives an empty list, and an SdkException is logged and rethrown as
     * DaoException.
     */
    public List<T> nextPage(boolean isForce) throws DaoException {
        List<T> dataList = new ArrayList<T>();
        try {
            Result result = this.getDataLayer().getQuery(DATASOURCE_NAME).nextPage(isForce);
            if(null != result){
                List<Row> rows = result.getRows();
                if(null != rows){
                    for(Row row : rows){
                        Map<String, Object> map = row.getMap();
                        // String targets: each row's map becomes a JSON object string, e.g. a row
                        // {id=1} becomes {"id":1}.
                        if(mTClass.getName().equals(STRING_TYPE)){
                            JSONObject obj = new JSONObject(map);
                            dataList.add((T)(obj.toString()));
                        } else{
                            // Other targets advance the result cursor once per row and read the
                            // current object, so the row loop only decides how many objects are
                            // read.
                            result.moveToNext();
                            T obj = result.getObject(mTClass);
                            dataList.add(obj);
                        }
                    }
                }
            }
        } catch (SdkException e) {
            LogUtil.warn(TAG, "nextPage" + e.getMessage());
            throw new DaoException(e);
        }
        return dataList;
    }

    public DataSourceDefine getDataSourceDefine(){
        return mDataDefine;
    }

    /**
     * Loads all queries, takes the "base" result and maps each row to T until the cursor is
     * exhausted; an SdkException is logged and rethrown as DaoException.
     */
    public List<T> retrieveData(boolean isForce) throws DaoException {
        List<T> data = null;
        try {
            Map<String, Result> resultMap = getDataLayer().loadAll(isForce);
            Result result = resultMap.get(DATASOURCE_NAME);
            data = new ArrayList<T>();
            while (result.moveToNext()) {
                // Looks the result up again by the same key, so it reads the same cursor that
                // moveToNext advanced.
                data.add(resultMap.get(DATASOURCE_NAME).getObject(mTClass));
            }
        } catch (SdkException e) {
            LogUtil.warn(TAG, "retrieveData" + e.getMessage());
            throw new DaoException(e);
        }
        return data;
    }

    /**
     * Because the listener is reused, its collected list and error flag carry over between calls;
     * each call only installs the new callback.
     */
    public DataSource.LoadListener getListListener(IListDataRetrieveListener<T> callBackListener){
        if(mListListener == null){
            mListListener = new InnerListListener<T>(callBackListener, mTClass);
        }
        mListListener.setCallBackListener(callBackListener);
        return mListListener;
    }

    /**
     * Adapts data-source load events to the typed callback, keeping a running list across pages
     * and a flag that holds back done after an error-21 response.
     */
    public static class InnerListListener<T> implements DataSource.LoadListener{
        private IListDataRetrieveListener<T> mCallBackListener;
        private Class<T> mTClass;
        private boolean isError = false;
        /**
         * The same list instance goes to every callback, so callers hold a live view that a later
         * load clears or extends.
         */
        private List<T> mModelList = new ArrayList<T>();

        public InnerListListener(IListDataRetrieveListener<T> callBackListener, Class<T> tClass){
            mCallBackListener = callBackListener;
            mTClass=tClass;
        }

        public void setCallBackListener(IListDataRetrieveListener<T> callBackListener){
            mCallBackListener = callBackListener;
        }

        @Override
        public void allDone() {
        }

        @Override
        public void onCacheDataRetrieve(PagedQuery query, Result result, boolean b, SdkException e) {
            // Clears the error flag so the done that follows this load is delivered.
            isError = false;
            final List<T> list = makeListDataSet(query);
            final Map<String, Object> map = query.allResult().getGlobal();
            final boolean isRequestDone = b;
            // With a handler the callback is posted to its looper; without one it runs on the
            // calling thread.
            Handler callbackLooperHandler = mCallBackListener.getCallBackLooperHandler();
            if (null != callbackLooperHandler) {
                callbackLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBackListener.onCacheDataRetrieve(list, map, isRequestDone);
                    }
                });
            } else {
                mCallBackListener.onCacheDataRetrieve(list, map, isRequestDone);
            }
        }

        @Override
        public void onServerDataRetrieve(PagedQuery query, Result result, final SdkException e) {
            isError = false;
            Handler callbackLooperHandler = mCallBackListener.getCallBackLooperHandler();
            // 错误码为21时只回调异常，不再处理数据
            if((null != e) && (e.getCode() == 21)){
                if(null != callbackLooperHandler){
                    callbackLooperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBackListener.onException(new DaoException(e));
                        }
                    });
                } else{
                    mCallBackListener.onException(new DaoException(e));
                }
                // Setting the flag makes the following done call send nothing, so the caller sees
                // onException instead of done for this load.
                isError = true;
                return;
            }

            // When a refreshed result exists it is switched in before the list is built, so the
            // callback sees the refreshed rows.
            if ((query.hasRefreshResult())) {
                query.useRefreshResult();
            }
            final List<T> list = makeListDataSet(query);
            final Map<String, Object> map = query.allResult().getGlobal();
            if (null != callbackLooperHandler) {
                callbackLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBackListener.onServerDataRetrieve(list, map);
                    }
                });
            } else {
                mCallBackListener.onServerDataRetrieve(list, map);
            }
        }

        @Override
        public void done(PagedQuery query) {
            // Skipped after an error-21 server response for this load.
            if(!isError){
                Handler callbackLooperHandler = mCallBackListener.getCallBackLooperHandler();
                if (null != callbackLooperHandler) {
                    callbackLooperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBackListener.done();
                        }
                    });
                } else {
                    mCallBackListener.done();
                }
            }
        }

        /**
         * Clears the list only on a first page, then appends every row left in the cursor; loading
         * page 1 with 10 rows and then page 2 with 5 returns 15 items.
         */
        private List<T> makeListDataSet(PagedQuery query){
            Result result = query.allResult();
            if (result.isFirstPage()) {
                mModelList.clear();
            }
            while (result.moveToNext()) {
                // Logs each row's content at info level before it is mapped.
                LogUtil.info(getClass(), result.getCurrent().toString());
                T obj = result.getObject(mTClass);
                mModelList.add(obj);
            }
            return mModelList;
        }
    }
}
