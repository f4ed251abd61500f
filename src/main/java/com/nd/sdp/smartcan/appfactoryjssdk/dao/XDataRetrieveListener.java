/*
 * Relays the result of a single-object cache or network fetch back to a JavaScript caller through
 * the INativeContext given at construction. Cached and server data both go out through notify as
 * the payload's toString text. A null payload is reported with fail, using a standard error built
 * from code -25 and tagged with the callback name. done sends the closing success message, and an
 * exception becomes a JSON failure that carries the CacheDao's trace id, which is the only thing
 * this listener reads from the DAO.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import android.os.Handler;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;

import org.json.JSONObject;

/**
 * <ul>
 * <p/>
 * <li>Description 此接口由API callBack使用,用于返回非列表数据</li>
 * </ul>
 */
@SuppressWarnings("rawtypes")
public class XDataRetrieveListener implements IDataRetrieveListener {

    static final String TAG = XDataRetrieveListener.class.getSimpleName();

    private INativeContext mContext = null;
    private CacheDao mCacheDao = null;

    public XDataRetrieveListener(INativeContext context, CacheDao cacheDao) {
        this.mContext = context;
        this.mCacheDao = cacheDao;
    }

    /**
     * 获取缓存数据后的回调函数
     * 从缓存中获取数据成功！<br/>
     *
     * @param data        详情页数据缓存
     * @param isExpend
     */
    @Override
    public void onCacheDataRetrieve(Object data, boolean isExpend) {
        Logger.v(TAG, "onCacheDataRetrieve");
        if (data != null) {
            // Data goes out through notify; the closing success is sent separately by done.
            mContext.notify(data.toString());
        } else {
            // Both data callbacks use the same code -25 and differ only in the callback name added
            // after TAG.
            mContext.fail(JsSdkError.getStdErrMsg(-25, TAG + " onCacheDataRetrieve"));
        }
    }

    /**
     * 从网络上获取数据后的回调函数
     * 从网络上获取数据成功！<br/>
     *
     * @param data 网络请求数据
     */
    @Override
    public void onServerDataRetrieve(Object data) {
        Logger.v(TAG, "onServerDataRetrieve");
        if (data != null) {
            mContext.notify(data.toString());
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

    /**
     * 当发生异常时会回调onException<br/>
     *
     * @param e 异常信息
     */
    @Override
    public void onException(Exception e) {
        Logger.v(TAG, "onException");
        // String.valueOf turns a null exception message into the text "null", and JSONObject.quote
        // escapes it, so a message a"b becomes "a\"b". The trace id is placed between quotes
        // without escaping.
        mContext.fail("{\"result\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"trace_id\":\"" + mCacheDao.getTraceId() + "\"}");
    }
}
