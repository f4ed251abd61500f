/*
 * Wraps one CacheProxy and re-fetches its data on demand. trigger merges optional inform
 * parameters into the proxy's HTTP client and sets the force flag. It then requests pages in a
 * loop, handing each result to an optional success callback, and runs an optional completion
 * action only if no page failed. The namespace and name it reports come from the proxy, and
 * CacheExpireChecker uses them to key and match tasks.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.api.Callbacks;

import java.util.Map;

import org.json.JSONException;

/**
 * 缓存过期主动通知任务
 */
public class CacheExpireCheckerTask {
	/**
	 * Defaults to false; CacheExpireChecker.registerTask reads it to decide whether to fetch right
	 * after registering.
	 */
	boolean mTriggerAtStart;
    CacheProxy mCacheProxy;
    CacheProxy.CacheProxyCallBackResult mOnRequestSuccess;
    Callbacks.Action mOnComplete;

    public boolean isTriggerAtStart() {
        return mTriggerAtStart;
    }

    public void setTriggerAtStart(boolean mTriggerAtStartWhenAdd) {
        this.mTriggerAtStart = mTriggerAtStartWhenAdd;
    }

    public CacheExpireCheckerTask(CacheProxy cacheProxy) {
        mCacheProxy = cacheProxy;
    }

    public CacheExpireCheckerTask(CacheProxy cacheProxy, CacheProxy.CacheProxyCallBackResult onRequestSucess, Callbacks.Action onComplete) {
        mCacheProxy = cacheProxy;
        mOnRequestSuccess = onRequestSucess;
        mOnComplete = onComplete;
    }

    /**
     * Returns "" when there is no proxy, so such tasks only match broadcasts with an empty
     * namespace.
     */
    public String getApiNs() {
        String apiNs = "";
        if (mCacheProxy != null) {
            apiNs = mCacheProxy.getApiNs();
        }
        return apiNs;
    }

    public String getApiName() {
        String apiName = "";
        if (mCacheProxy != null) {
            apiName = mCacheProxy.getApiName();
        }
        return apiName;
    }

    /**
     * Non-forcing overload, used for start-up triggers.
     */
    public boolean trigger(Map<String, Object> informParam) {
        return trigger(informParam, false);
    }

    /**
     * 触发任务
     * @param informParam 参数
     * @param isClearData 是否强制从服务器请求
     * @return true 所有请求均成功；false 有请求失败
     */
    public boolean trigger(Map<String, Object> informParam, boolean isClearData) {
        boolean isAllSuccess = true;
        if (informParam != null) {
            try {
                // A JSON error here is only logged, and the request still goes out without those
                // parameters.
                mCacheProxy.httpClient().addJsonParams(informParam);
            } catch (JSONException e) {
                LogUtil.warn(this.getClass(), "" + e.getMessage());
            }
        }

        // Set once before the loop, so it applies to every page fetched below.
        mCacheProxy.setForceRequest(isClearData);
        while (true) {
            CacheProxyResult result = mCacheProxy.sendRequestWithRefreshCallBack(null);

            // Any failed page stops the loop; pages already passed to mOnRequestSuccess stay
            // delivered.
            if (!result.success()) {
                isAllSuccess = false;
                break;
            }

            // Paging continues only in list mode while a page holds more items than the page size.
            // With page size 20, a count of 21 calls back and advances, while a count of 20 calls
            // back and stops. Detail mode always stops after one page.
            if (mCacheProxy.getCacheMode() == CacheMode.listCache && result.count() > mCacheProxy.getPageSize()) {
                if (mOnRequestSuccess != null) {
                    mOnRequestSuccess.CallBackResult(result);
                }

                mCacheProxy.nextPage();
            } else {
                if (mOnRequestSuccess != null) {
                    mOnRequestSuccess.CallBackResult(result);
                }
                break;
            }
        }

        if (isAllSuccess && mOnComplete != null) {
            mOnComplete.run();
        }

        return isAllSuccess;
    }
}
