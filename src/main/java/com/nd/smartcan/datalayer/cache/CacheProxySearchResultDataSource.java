/*
 * Reads pages of already cached rows for one Api from CacheProxyDb. Each read increments mPage,
 * substitutes bound arguments into the stored condition, and queries that page together with the
 * total count. It wraps them in a DataResult that is also appended to the accumulated results. The
 * async path runs the same read on a new thread and reports through the listener.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.AbstractDataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;

/** 从CacheProxy中读取已获取到的结果 **/
public class CacheProxySearchResultDataSource extends AbstractDataSource {
	private Api mApi;
	private String mWc;
	private boolean mMemberRestrict;

	public CacheProxySearchResultDataSource(Api api, String wc, boolean memberRestrict) {
		super();
		mApi = api;
		mWc = wc;
		mMemberRestrict = memberRestrict;
	}

	@Override
	public void nextPageWithCompletion(PagedQuery.CompletionListener completion) {
		mPage += 1;
		makeResult(nextPage(mPage));
		if (completion != null) {
			completion.completion(this);
		}
	}

	protected CacheProxyResult nextPage(int page) {
		LogUtil.info(getClass(), "old wc="+mWc);
		// The condition is rebuilt from the original each time, so arguments bound later take
		// effect on the next page.
		String newWc = DbDataSource.replaceArgument(mBindParam, mWc);
		LogUtil.info(getClass(), "new wc="+newWc);
		return CacheProxyResult.listResultWithCondition(newWc, mApi, mMemberRestrict, page, getPageSize(), CacheProxyDb.instance());
	}
	
	private void makeResult(CacheProxyResult cacheResult) {
		mResult = cacheResult.makeDataResultFromList();
		int totalCount = cacheResult.totalRows();
		mResult.setTotalCount(totalCount);
		mResult.setPage(mPage);
		mResult.setPageSize(mPageSize);
		mResult.setRefreshResult(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		
		// setCacheExpired carries the can-load-more flag here. Example: page 1, size 10, total 25
		// gives 20 < 25, so true; page 2 gives 30 >= 25, so false.
		if ((mPage+1)*mPageSize >= totalCount) {
			LogUtil.info(getClass(), "nextPage pagesize="+mPageSize+" count="+cacheResult.count()+" total="+totalCount+" can't load more.");
			mResult.setCacheExpired(false);
		} else {
			LogUtil.info(getClass(), "nextPage pagesize="+mPageSize+" count="+cacheResult.count()+" total="+totalCount+" can load more.");
			mResult.setCacheExpired(true);
		}
		
		addToAllResult(mResult);
	}

	@Override
	public Result retrieveData(boolean cache) throws SdkException {
		mPage += 1;
		makeResult(nextPage(mPage));
		return mResult;
	}

	@Override
	public void retrieveDataAsync(final PagedQuery.RetrieveListener listener, boolean cache) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The cache flag is not used by the read itself.
					retrieveData(true);
				} catch (Exception e) {
					LogUtil.info(getClass(), "retrieveDataAsync failed: " + e);
					// On failure only done() is called, with no data callback and haveNextPage
					// left as it was.
					listener.done(CacheProxySearchResultDataSource.this);
					return;
					
				}
				// Example: a page size of 10 with 7 rows returned means no next page; only this
				// async path updates the flag.
				if (mResult.getItems().size() < getPageSize()) {
					mHaveNextPage = false;
				} else {
					mHaveNextPage = true;
				}
				listener.onCacheDataRetrieve(CacheProxySearchResultDataSource.this, mResult, false, null);
				listener.done(CacheProxySearchResultDataSource.this);
			}
			
		}.start();
	}

	@Override
	public Result nextPage(boolean cache) throws SdkException {
		return retrieveData(false);
	}

	@Override
	public void nextPageAsync(PagedQuery.RetrieveListener listener) {
		retrieveDataAsync(listener, false);
	}

	public boolean haveNextPage() {
		return mHaveNextPage;
	}
}
