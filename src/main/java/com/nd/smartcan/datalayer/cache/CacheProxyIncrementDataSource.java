/*
 * Serves a paged list by first pulling incremental changes through a CacheProxyDataSource, then
 * reading pages from the local cache with a CacheProxySearchResultDataSource built over the same
 * Api with an empty condition and no member restriction. The increment pull runs only on the call
 * that brings the inherited mPage counter to 0. That call and every other call then forward to the
 * search source, which keeps its own page counter. The outcome of the increment is only logged, so
 * cached rows are read even when the pull failed. result, allResult and haveNextPage all come from
 * the search source.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.AbstractDataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

/**
 * 尝试先增量取列表，等增量取完毕，再从现有缓存中读取列表。
 */
public class CacheProxyIncrementDataSource extends AbstractDataSource {
    /** 用来增量取 **/
    private CacheProxyDataSource mCacheProxyDs;

    /** 用来从现有缓存中读取列表 **/
    private CacheProxySearchResultDataSource mSearchDs;

    public CacheProxyIncrementDataSource(CacheProxyDataSource cacheProxy, Api api) {
        mCacheProxyDs = cacheProxy;
        mSearchDs = new CacheProxySearchResultDataSource(api, "", false);
    }

    @Override
    public void setPageSize(int pageSize) {
        // Page size goes to both inner sources so the increment pull and the cache reads use the
        // same size; alias and action fields below go only to the search source, which is the one
        // that builds Result objects.
        super.setPageSize(pageSize);
        mSearchDs.setPageSize(pageSize);
        mCacheProxyDs.setPageSize(pageSize);
    }

    @Override
    public void setAlias(Map<String, String> alias) {
        super.setAlias(alias);
        mSearchDs.setAlias(alias);
    }

    @Override
    public void setActionField(Map<String, String> actionField) {
        super.setActionField(actionField);
        mSearchDs.setActionField(actionField);
    }

    @Override
    public synchronized Result result() {
        return mSearchDs.result();
    }

    @Override
    public Result allResult() {
        return mSearchDs.allResult();
    }

    @Override
    public void bindArgument(String argName, Object arg) {
        // Bound arguments reach only the increment source; the search source's empty condition
        // receives none from this class.
        mCacheProxyDs.bindArgument(argName, arg);
    }

    @Override
    public void nextPageWithCompletion(final PagedQuery.CompletionListener completion) {
        // Only the call that makes mPage equal 0 runs the increment pull; if the counter starts at
        // -1, that is the first call, and later calls go straight to the cache read.
        mPage += 1;
        if (mPage == 0) {
            // The blocking nextPage(null) runs off the caller's thread, and the completion is then
            // invoked from that background thread once the cache page has been read.
            new Thread() {
                public void run() {
                    CacheProxyResult aResult = mCacheProxyDs.nextPage(null);
                    if (aResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
                        LogUtil.info(getClass(), "increment finish");
                    } else if (aResult.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
                        LogUtil.info(getClass(), "connect failed, increment not finish");
                    } else {
                        LogUtil.info(getClass(), "unknown failed, increment not finish");
                    }
                    // Runs whatever the request stat was, so a failed increment still shows what
                    // is already cached.
                    mSearchDs.nextPageWithCompletion(completion);
                };
            }.start();
        } else {
            mSearchDs.nextPageWithCompletion(completion);
        }
    }

    @Override
    public Result retrieveData(boolean forceRequest) throws SdkException {
        mPage += 1;
        if (mPage == 0) {
            // Synchronous variant: the increment pull blocks the caller before the cache page is
            // read.
            CacheProxyResult aResult = mCacheProxyDs.nextPage(null);
            if (aResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
                LogUtil.info(getClass(), "increment finish");
            } else if (aResult.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
                LogUtil.info(getClass(), "connect failed, increment not finish");
            } else {
                LogUtil.info(getClass(), "unknown failed, increment not finish");
            }
        }
        return mSearchDs.retrieveData(forceRequest);
    }

    @Override
    public void retrieveDataAsync(final PagedQuery.RetrieveListener listener, final boolean forceRequest) {
        mPage += 1;
        if (mPage == 0) {
            new Thread() {
                public void run() {
                    CacheProxyResult aResult = mCacheProxyDs.nextPage(null);
                    if (aResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
                        LogUtil.info(getClass(), "increment finish");
                    } else if (aResult.getRequestStat() == CacheProxyResult.RequestStat.connectFailed) {
                        LogUtil.info(getClass(), "connect failed, increment not finish");
                    } else {
                        LogUtil.info(getClass(), "unknown failed, increment not finish");
                    }
                    mSearchDs.retrieveDataAsync(listener, forceRequest);
                };
            }.start();
        } else {
            mSearchDs.retrieveDataAsync(listener, forceRequest);
        }
    }

    @Override
    public Result nextPage(boolean forceRequest) throws SdkException {
        // forceRequest is ignored; paging always reads with false.
        return retrieveData(false);
    }

    @Override
    public void nextPageAsync(PagedQuery.RetrieveListener listener) {
        retrieveDataAsync(listener, false);
    }

    public boolean haveNextPage() {
        return mSearchDs.haveNextPage();
    }
}
