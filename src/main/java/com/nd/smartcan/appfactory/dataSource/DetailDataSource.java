/*
 * Adapts a cache DAO into a detail data source for script code. The DataSourceDefine given at
 * construction supplies both the resource URI and the default detail definition. getDetail applies
 * the parsed options, runs a get, and passes each retrieved string to the caller's listener as a
 * DataItem after parsing it as a JSON object, forwarding done, handler and exceptions unchanged.
 */
package com.nd.smartcan.appfactory.dataSource;

import android.os.Handler;

import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.model.DataSourceDefine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情数据源：按数据源配置（mode 为 detail）经缓存 Dao 取一项，options 绑定接口变量，
 * parsedOptions 中 force 为 true 时不用缓存，其余作为请求选项
 */
public class DetailDataSource extends CacheDao<String> implements IDetailDataSource {
    private final DataSourceDefine mDefine;
    private final List<String> mKeys;

    public DetailDataSource(Api api, DataSourceDefine define, List<String> keys) {
        mDefine = define;
        mKeys = keys;
        // The cache Api is set during construction, before any request.
        setApi(api);
    }

    @Override
    protected String getResourceUri() {
        return mDefine.getApi();
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return mDefine;
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }

    @Override
    public void getDetail(final IDataRetrieveListener<IDataItem> listener, Map<String, Object> options, HashMap<String, Object> parsedOptions) {
        // Parsed options are applied before get so that this request uses them; force is true only
        // when parsedOptions maps force to Boolean.TRUE, so a null map or the string "true" leaves
        // caching on.
        setDetailOptions(parsedOptions);
        get(new IDataRetrieveListener<String>() {
            @Override
            public void onCacheDataRetrieve(String item, boolean fromCache) {
                try {
                    // A string that isn't a JSON object goes to onException instead of
                    // onCacheDataRetrieve; the fromCache flag is passed on as received.
                    listener.onCacheDataRetrieve(new DataItem(new JSONObject(item)), fromCache);
                } catch (JSONException e) {
                    listener.onException(e);
                }
            }

            @Override
            public void onServerDataRetrieve(String item) {
                try {
                    listener.onServerDataRetrieve(new DataItem(new JSONObject(item)));
                } catch (JSONException e) {
                    listener.onException(e);
                }
            }

            @Override
            public void done() {
                listener.done();
            }

            @Override
            public Handler getCallBackLooperHandler() {
                // The caller's handler is what the DAO receives for choosing where callbacks run.
                return listener.getCallBackLooperHandler();
            }

            @Override
            public void onException(Exception e) {
                listener.onException(e);
            }
        }, options, parsedOptions != null && Boolean.TRUE.equals(parsedOptions.get("force")));
    }
}
