package com.nd.smartcan.frame.dao;

import android.os.Handler;

/**
 * RetrieveListener,用于JS
 *
 */
public interface IJSDataRetrieveListener {
    /**
     * 缓存返回
     *
     * @param objId
     * @param cacheData
     * @param isFromCache
     */
    void onCacheDataRetrieve(String objId, String cacheData, boolean isFromCache);

    /**
     * 服务器返回rawData
     *
     * @param objId
     * @param data
     */
    void onServerDataRetrieve(String objId, String data);

    /**
     * 异常
     *
     * @param e
     */
    void onException(final Exception e);

    /**
     * 完成时返回
     *
     */
    void done();

    /**
     * Handler whose looper the callbacks above are meant to run on.
     */
    Handler getCallBackLooperHandler();
}
