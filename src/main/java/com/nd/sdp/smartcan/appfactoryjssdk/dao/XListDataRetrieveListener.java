/*
 * Relays list results from a cache or network fetch to a JavaScript caller, mirroring the
 * single-object listener. Each non-null list is sent through notify as the text from the list's
 * own toString, and a null list fails with a code -25 standard error naming the callback. The ext
 * map and isExpend flag are not read. done sends a success message, and onException builds a JSON
 * failure with the escaped exception message and the CacheDao trace id.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import android.os.Handler;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XListDataRetrieveListener implements IListDataRetrieveListener<String> {

    static final String TAG = XListDataRetrieveListener.class.getSimpleName();

    INativeContext mContext = null;
    private CacheDao mCacheDao = null;

    public XListDataRetrieveListener(INativeContext context, CacheDao cacheDao) {
        this.mContext = context;
        this.mCacheDao = cacheDao;
    }

    /**
     * 从缓存中获取数据成功！</br>
     * @param infos    列表数据
     */
    @Override
    public void onCacheDataRetrieve(List<String> infos, Map<String, Object> ext, boolean isExpend) {
        Logger.v(TAG, "onCacheDataRetrieve");
        if (infos != null) {
            // The text comes from the list's toString, not from a JSON encoder, so the strings
            // inside are not quoted by this code.
            mContext.notify(infos.toString());
        } else {
            mContext.fail(JsSdkError.getStdErrMsg(-25, TAG + " onCacheDataRetrieve"));
        }
    }

    /**
     * 从网络上获取数据成功！</br>
     * @param result 列表数据
     */
    @Override
    public void onServerDataRetrieve(List<String> result, Map<String, Object> ext) {
        Logger.v(TAG, "onServerDataRetrieve");
        if (result != null) {
            mContext.notify(result.toString());
        } else {
            mContext.fail(JsSdkError.getStdErrMsg(-25, TAG + " onServerDataRetrieve"));
        }
    }

    @Override
    public Handler getCallBackLooperHandler() {
        return null;
    }


    @Override
    public void done() {
        Logger.v(TAG, "done");
        mContext.success(ProtocolUtils.getSuccessMessage(true));
    }

    @Override
    public void onException(Exception e) {
        Logger.v(TAG, "onException");
        // A null message becomes "null" through String.valueOf before quoting, so the JSON stays
        // well formed even then.
        mContext.fail("{\"result\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"trace_id\":\"" + mCacheDao.getTraceId() + "\"}");
    }
}
