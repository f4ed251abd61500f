/*
 * Sets up a cached "detail" data source from a DataSourceDefine and loads one record from it as an
 * object of type T. The define is stamped with the API id, type and mode in the constructor. It is
 * then converted to a map and bound under the name "base" the first time getDataLayer runs. Every
 * public entry point goes through that lazily created DataSource. get calls loadAll and converts
 * the "base" result directly. retrieveDataAsync routes events through one reused
 * InnerDetailListener, which converts each result to T and forwards it to the caller's
 * IDataRetrieveListener, on that listener's Handler when one is given.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.DataSourceManager;
import com.nd.smartcan.datalayer.api.DataSource;
import com.nd.smartcan.datalayer.api.DataSource.LoadListener;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;

/**
 * 单条数据层.
 *
 * @param <T> 返回的JAVABEAN
 */
public class DetailDataLayer<T> {
    private static final String TAG = "DetailDataLayer";
    /**
     * The define is bound under this key, and get reads the loadAll result map under the same key,
     * so the two must match.
     */
    protected static final String DATASOURCE_NAME = "base";
    /**
     * Created on the first async load and reused afterwards. Each later load only swaps its
     * callback, so pending events from an earlier load reach the newest listener.
     */
    private InnerDetailListener mDetailListener;
    private DataSourceDefine mDataDefine;
    private Class<T> mTClass;
    private DataSource mDataLayer;

    /**
     * 构造函数.
     *
     * @param requestApi         用来标识唯一请求的api.
     * @param dataSourceDefine   数据层定义类
     * @param tclass             API返回JAVA Bean 的类型
     */
    public DetailDataLayer(Api requestApi, DataSourceDefine dataSourceDefine,
                           Class<T> tclass) {
        mDataDefine = dataSourceDefine;
        mTClass = tclass;
        // The define must be stamped here, before getDataLayer converts it to a map. Changes made
        // to it after the data source exists are not rebound.
        setPrivateField(requestApi);

    }

    /**
     * 设定私有数据成员的数据.
     *
     * @param requestApi 请求API
     */
    private void setPrivateField(Api requestApi) {
        // A null define is only logged; the constructor still completes without an exception.
        if (mDataDefine == null) {
            LogUtil.error(TAG, "DataLayer define error");
        } else {
            // These three values overwrite whatever the caller had set on the define, so every
            // instance is bound in detail mode through the cache proxy.
            mDataDefine.setApiId(requestApi);
            mDataDefine.setType("cacheProxy");
            mDataDefine.setMode("detail");
        }

    }

    /**
     * 获取Native DataLayer对象.
     *
     * @return 数据层对象
     */
    public DataSource getDataLayer() {
        LogUtil.debug(TAG, "getDetailDataLayer start");
        // The data source is built and bound exactly once, on the first call from any method.
        // Later calls return the same instance.
        if (mDataLayer == null) {
            LogUtil.debug(TAG, "new DataLayerBase");
            mDataLayer = new DataSourceManager();
            mDataLayer.bindArgument(DATASOURCE_NAME,
                    getMapFormDataSourceDefine(mDataDefine));
        }

        LogUtil.debug(TAG, "getDetailDataLayer end");
        return mDataLayer;
    }

    /**
     * 将对象转化为Map的关联表.
     *
     * @param dataDefine 数据层定义类
     * @return 数据层的map关联表
     */
    private Map<String, Object> getMapFormDataSourceDefine(
            DataSourceDefine dataDefine) {

        LogUtil.debug(TAG, "getMapFormDataSourceDefine start");
        // convertValue maps the bean's serializable properties to map entries. The raw Map.class
        // target is why the unchecked suppression is needed.
        @SuppressWarnings("unchecked")
        Map<String, Object> map = JsonData.getMapper().convertValue(dataDefine,
                Map.class);
        LogUtil.debug(TAG, "getMapFormDataSourceDefine end");
        return map;
    }

    /**
     * 传递URL参数.
     *
     * @param params 参数列表
     */
    public void applyParam(Map<String, Object> params) {

        // Going through getDataLayer means parameters can be applied before any load, because the
        // source is created here if needed.
        getDataLayer().applyParam2(params);

    }

    /**
     * 重置数据层对象.
     */
    public void reset() {
        getDataLayer().isReady();
    }

    /**
     * 获取数据层定义类.
     *
     * @return 数据层定义类对象
     */
    public DataSourceDefine getDataSourceDefine() {
        return mDataDefine;
    }

    /**
     * 异步获取数据.
     *
     * @param dataRetrieveListener 数据层接口
     * @param refresh              是否刷新数据
     */
    public void retrieveDataAsync(IDataRetrieveListener dataRetrieveListener,
                                  boolean refresh) {
        // The refresh flag is passed through unchanged. The caller's listener is wrapped so that
        // raw Result objects reach it as T.
        getDataLayer().loadAsync(getDetailListener(dataRetrieveListener),
                refresh);
    }

    /**
     * 同步获取数据,直接返回实体对象.
     *
     * @param refresh 是否刷新数据
     * @return 详情数据类
     * @throws DaoException 请求数据时异常
     */
    public T get(boolean refresh) throws DaoException {
        Map<String, Result> result;
        try {
            // loadAll blocks until data is available. An SdkException is logged and rethrown
            // wrapped in a DaoException, so callers handle only DaoException.
            result = getDataLayer().loadAll(refresh);
            return result.get(DATASOURCE_NAME).toObject(mTClass);
        } catch (SdkException e) {
            LogUtil.warn(TAG, "get:" + e.getMessage());
            throw new DaoException(e);
        }
    }

    /**
     * 同步获取数据,直接返回实体对象(不刷新).
     *
     * @return 详情数据类
     * @throws DaoException 请求数据时异常
     */
    public T get() throws DaoException {
        Map<String, Result> result;
        try {
            // Same path as get(boolean) with refresh fixed to false.
            result = getDataLayer().loadAll(false);
            return result.get(DATASOURCE_NAME).toObject(mTClass);
        } catch (SdkException e) {
            LogUtil.warn(TAG, "get:" + e.getMessage());
            throw new DaoException(e);
        }
    }

    /**
     * 将IDataRetrieveListener 转为 Cache 的DataLayer Listener.
     *
     * @param listener 数据回调接口
     * @return Cache 的DataLayer Listener, 即 LoadListener
     */
    protected LoadListener getDetailListener(
            IDataRetrieveListener<T> listener) {
        // The mTClass captured here stays fixed; only the callback changes between calls.
        if (mDetailListener == null) {
            mDetailListener = new InnerDetailListener<T>(listener, mTClass);

        }
        // Runs on every call, including the first, so the reused listener always targets the
        // listener passed most recently.
        mDetailListener.setCallBackListener(listener);
        return mDetailListener;
    }

    /**
     * 内部类-详情数据监听类.
     *
     * @param <T>  返回的结果集
     */
    public static class InnerDetailListener<T> implements LoadListener {
        /**
         * The target type for converting every PagedQuery result this listener receives.
         */
        private Class<T> mTClass;
        private IDataRetrieveListener<T> mCallBackListener;

        /**
         * 构造函数.
         *
         * @param callBackListener 回调接口
         * @param tclass           返回结果集的类对象
         */
        public InnerDetailListener(IDataRetrieveListener<T> callBackListener,
                                   Class<T> tclass) {
            mCallBackListener = callBackListener;
            mTClass = tclass;
        }

        /**
         * 设置监听类.
         *
         * @param callBackListener 回调接口
         */
        public void setCallBackListener(IDataRetrieveListener<T> callBackListener) {
            mCallBackListener = callBackListener;
        }

        /**
         * Not forwarded: IDataRetrieveListener only receives done through the done(PagedQuery)
         * path.
         */
        @Override
        public void allDone() {

        }

        @Override
        public void onCacheDataRetrieve(PagedQuery query, Result result,
                                        final boolean fromCache, final SdkException exception) {
            // Conversion happens on the thread that delivered the event. Only the call into the
            // caller's listener is moved onto the Handler thread.
            final T item = makeDetailDataSet(query);
            Handler looperHandler = mCallBackListener
                    .getCallBackLooperHandler();
            // With no Handler, the caller's listener runs synchronously on the data layer's
            // calling thread.
            if (looperHandler != null) {
                looperHandler.post(new Runnable() {
                    public void run() {
                        doOnCacheDataRetrieve(item, fromCache);

                    }
                });
            } else {
                doOnCacheDataRetrieve(item, fromCache);
            }

        }

        /**
         * 从Cache中获取数据.
         *
         * @param item      返回的映射结果
         * @param fromCache 是否是从Cache获取
         */
        private void doOnCacheDataRetrieve(final T item, final boolean fromCache) {
            LogUtil.debug(TAG, "onCacheDataRetrieve start");
            mCallBackListener.onCacheDataRetrieve(item, fromCache);
            LogUtil.debug(TAG, "onCacheDataRetrieve end");
        }

        /**
         * 从服务器端获取数据.
         *
         * @param item 返回的映射结果
         */
        private void doOnServerDataRetrieve(final T item) {
            LogUtil.debug(TAG, "onServerDataRetrieve start");
            mCallBackListener.onServerDataRetrieve(item);
            LogUtil.debug(TAG, "onServerDataRetrieve end");
        }

        /**
         * 完成.
         */
        private void doDone() {
            LogUtil.debug(TAG, "Done start");
            mCallBackListener.done();
            LogUtil.debug(TAG, "Done end");

        }

        /**
         * 异常时的处理.
         *
         * @param e 返回的异常
         */
        private void doOnException(final Exception e) {
            LogUtil.debug(TAG, "onException start");
            mCallBackListener.onException(e);
            LogUtil.debug(TAG, "onException end");
        }

        @Override
        public void onServerDataRetrieve(PagedQuery query, Result result,
                                         final SdkException exception) {
            // Stays true unless the exception code is 21. For example, code 21 sends only
            // onException and skips conversion. Code 5, or no exception, converts and sends
            // onServerDataRetrieve, and that exception is not forwarded.
            boolean tokenValid = true;
            Handler looperHandler = mCallBackListener
                    .getCallBackLooperHandler();

            // 错误码 21 只回调异常，不再回调服务器数据
            if ((exception != null) && (exception.getCode() == 21)) {

                // Clearing the flag is what stops the server-data branch below from also running
                // for this event.
                tokenValid = false;
                if (looperHandler != null) {
                    looperHandler.post(new Runnable() {
                        public void run() {
                            doOnException(new DaoException(exception));
                        }
                    });
                } else {
                    doOnException(new DaoException(exception));
                }

            }
            if (tokenValid) {
                // Switching to the refresh result before conversion makes the item reflect
                // refreshed data rather than the earlier result.
                if (query.hasRefreshResult()) {
                    query.useRefreshResult();
                }
                // Converted on the calling thread, just like the cache path, before any posting.
                final T item = makeDetailDataSet(query);

                if (looperHandler != null) {
                    looperHandler.post(new Runnable() {
                        public void run() {
                            doOnServerDataRetrieve(item);
                        }
                    });
                } else {
                    doOnServerDataRetrieve(item);
                }
            }

        }

        @Override
        public void done(PagedQuery pagedQuery) {
            // When a Handler is used, done is queued behind callbacks posted earlier, so the
            // caller sees it after them.
            Handler looperHandler = mCallBackListener
                    .getCallBackLooperHandler();
            if (looperHandler != null) {
                looperHandler.post(new Runnable() {
                    public void run() {
                        doDone();
                    }
                });
            } else {
                doDone();
            }

        }

        /**
         * 生成JAVA对象.
         *
         * @param query 返回的结果集
         * @return JAVA对象
         */
        private T makeDetailDataSet(PagedQuery query) {
            LogUtil.debug(TAG, "makeDetailDataSet start");
            // allResult is prepared before its error is read. An error is only logged at info
            // level; conversion still runs and its outcome is returned.
            Result result = query.allResult();
            result.prepare();
            if (result.getError() != null) {
                LogUtil.info(TAG, result.getError().toString());
            }

            T resultItem = result.toObject(mTClass);
            LogUtil.debug(TAG, "makeDetailDataSet end");
            return resultItem;

        }

    }

}
