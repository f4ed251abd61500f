/*
 * Adapts a cache DAO into a list data source for script code. The DataSourceDefine given at
 * construction supplies the resource URI and the default list definition. list starts a fetch and
 * nextPage continues one; each first applies parsedOptions to the DAO and then wraps the caller's
 * listener in ItemListListener, which parses every row string into a DataItem.
 */
package com.nd.smartcan.appfactory.dataSource;

import android.os.Handler;

import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.model.DataSourceDefine;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表数据源：按数据源配置（mode 为 list）经缓存 Dao 取数据，options 绑定接口变量，
 * parsedOptions 中 force 为 true 时不用缓存，其余作为请求选项
 */
public class ListDataSource extends CacheDao<String> implements IListDataSource {
    private final DataSourceDefine mDefine;
    private final List<String> mKeys;

    public ListDataSource(Api api, DataSourceDefine define, List<String> keys) {
        mDefine = define;
        mKeys = keys;
        setApi(api);
    }

    @Override
    protected String getResourceUri() {
        return mDefine.getApi();
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        return mDefine;
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }

    @Override
    public void list(IListDataRetrieveListener<IDataItem> listener, Map<String, Object> options, HashMap<String, Object> parsedOptions) {
        setListOptions(parsedOptions);
        // force is true only when parsedOptions maps force to Boolean.TRUE; a null map or the
        // string "true" leaves caching on.
        list(new ItemListListener(listener), options, parsedOptions != null && Boolean.TRUE.equals(parsedOptions.get("force")));
    }

    @Override
    public void nextPage(IListDataRetrieveListener<IDataItem> listener, HashMap<String, Object> parsedOptions) {
        setListOptions(parsedOptions);
        // nextPage passes no options map and no force flag; only the parsed options are applied
        // again first.
        nextPage(new ItemListListener(listener));
    }

    /**
     * 把各行 JSON 文本转成数据项交给页面的回调
     */
    private static class ItemListListener implements IListDataRetrieveListener<String> {
        /**
         * Every DAO callback is forwarded to this listener, with row strings converted to
         * DataItem.
         */
        private final IListDataRetrieveListener<IDataItem> mListener;

        ItemListListener(IListDataRetrieveListener<IDataItem> listener) {
            mListener = listener;
        }

        @Override
        public void onCacheDataRetrieve(List<String> items, Map<String, Object> restultParam, boolean fromCache) {
            try {
                // One malformed row aborts the batch: onException is called and no rows from this
                // callback reach the listener; restultParam passes through untouched.
                mListener.onCacheDataRetrieve(DataItem.of(items), restultParam, fromCache);
            } catch (JSONException e) {
                mListener.onException(e);
            }
        }

        @Override
        public void onServerDataRetrieve(List<String> items, Map<String, Object> restultParam) {
            try {
                // Server rows go through the same conversion, so a bad row here also ends in
                // onException.
                mListener.onServerDataRetrieve(DataItem.of(items), restultParam);
            } catch (JSONException e) {
                mListener.onException(e);
            }
        }

        @Override
        public void done() {
            mListener.done();
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return mListener.getCallBackLooperHandler();
        }

        @Override
        public void onException(Exception e) {
            mListener.onException(e);
        }
    }
}
