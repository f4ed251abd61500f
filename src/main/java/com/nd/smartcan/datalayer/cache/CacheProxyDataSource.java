/*
 * Adapts a CacheProxy to the AbstractDataSource paging model. Before each request it advances the
 * inherited mPage and pushes it, mPageSize and the current result's last sequence into the proxy.
 * makeResult turns the current CacheProxyResult into mResult and appends it to the accumulated
 * results. Synchronous retrieval prefers the cache, then the server, then a stale cache.
 * Asynchronous retrieval runs on ThreadHelper's executor and reports cache and server data to the
 * listener separately. A background refresh can be parked in mRefreshResult and swapped in later
 * by useRefreshResult.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.helper.ThreadHelper;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.AbstractDataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.json.DeviceEnvironment;
import com.nd.smartcan.datalayer.exception.SdkException;

/**
 * 缓存代理数据源
 */
public class CacheProxyDataSource extends AbstractDataSource {
	private CacheProxy mCp;
	/**
	 * 刷新结果
	 */
	private CacheProxyResult mRefreshResult = null;

	/**
	 * 当前结果
	 */
	private CacheProxyResult mCurrentResult = null; //数据采用增量累加，有时显示的结果并非这次查询的结果

	/**构造方法
	 * @param cp 缓存代理
	 */
	public CacheProxyDataSource(CacheProxy  cp){
		mCp = cp;
	}

	/**
	 * 绑定参数
	 * @param key 键
	 * @param value 值
	 */
	@Override
	public void bindArgument(String key, Object value) {
		// "__page" is stored one lower because prepare and nextPage add one before each request,
		// e.g. "__page"=3 gives mPage=2, so the next request asks for page 3. Non-numeric values
		// throw NumberFormatException, and every other key goes to the proxy.
		if(key.equals("__page")){
			mPage = Integer.parseInt(value.toString()) - 1;
		}else if(key.equals("__count")){
			mPageSize = Integer.parseInt(value.toString());
		}else{
			mCp.bindArgument(key, value);
		}

	}

	/**
	 * 获取下一页数据
	 */
	@Override
	public void nextPageWithCompletion(final PagedQuery.CompletionListener completion) {
		// The callback can fire later with refreshed data. Only successful refreshes are kept, and
		// completion may then run a second time after the immediate call below.
		mCurrentResult = nextPage(new CacheProxy.CacheProxyCallBackResult() {

			@Override
			public void CallBackResult(CacheProxyResult result) {
				//更新后台线程数据
				if(result.success()){
					mRefreshResult = result;
				}
				if(completion != null){
					completion.completion(CacheProxyDataSource.this);
				}
			}
		});

		LogUtil.info(this.getClass(),"result stat=" + mCurrentResult.getRequestStat());

		makeResult();
		if(completion != null){
			completion.completion(this);
		}
	}

	/**
	 * 获取下一页结果
	 * @param onDelegate 刷新结果回调
	 * @return 请求结果
	 */
    public CacheProxyResult nextPage(CacheProxy.CacheProxyCallBackResult  onDelegate) {
    	mPage += 1;
    	// The last sequence of the previous page lets the proxy continue after its final item.
    	if(mCurrentResult != null){
    		String lastSeq = mCurrentResult.lastSeq();
    		mCp.setNextPageWithLastSeq(lastSeq);
    	}
    	mCp.setPage(mPage);
    	mCp.setPageSize(mPageSize);

    	CacheProxyResult result = mCp.sendRequestWithRefreshCallBack(onDelegate);

    	return result;
    }

    /**
     * 获取结果
     */
    private void makeResult(){
    	// Needs a non-null mCurrentResult. haveMore compares page size with the item count: page
    	// size 20 with 15 items gives false, and 20 items gives true.
    	mResult = mCurrentResult.makeDataResultFromList();
		mResult.setTotalRows(mCurrentResult.totalRows());
		mResult.setPage(mCurrentResult.page());
		mResult.setPageSize(mPageSize);
		mResult.setFlag(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		mResult.setGlobalVar(mCurrentResult.getGlobalVar());

		if(mPageSize > mCurrentResult.count()){
			LogUtil.info(this.getClass(), "nextPage pagesize=" + mPageSize +" count=" + mCurrentResult.count() + " can't load more.");
			mResult.setHaveMore(false);
		}else{
			LogUtil.info(this.getClass(), "nextPage pagesize=" + mPageSize +" count=" + mCurrentResult.count() + " can load more.");
			mResult.setHaveMore(true);
		}
		addToAllResult(mResult);
    }

    @Override
    public boolean hasRefreshResult() {
        return mRefreshResult != null;
    }

    @Override
    public void useRefreshResult() {
        if (mRefreshResult != null) {
            // reset comes before makeResult so the refreshed page starts a new result set, and the
            // page counter is then realigned with that result.
            reset();
            mCurrentResult = mRefreshResult;
            makeResult();
            mPage = mCurrentResult.page();
            mRefreshResult = null;
        }
    }

    @Override
    public boolean cacheExpire() {
        // Only valid after a result exists, since mCurrentResult is read without a null check.
        CacheProxyResult.RequestStat requestStat = mCurrentResult.getRequestStat();
        return (requestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh);
    }

	/**
	 * 设置是否强制从服务器请求
	 * @param isForce true 强制从服务器请求 ，false 缓存代理自己判断
	 */
	public void setForceRequest(boolean isForce){
		mCp.setForceRequest(isForce);
	}

	//检索一页数据，如果没有缓存则从服务器拉取。检索后会增加page的值
	@Override
	public Result retrieveData(boolean isForceRequest) throws SdkException {
		this.prepare();
		return this.fetchDataCommon(isForceRequest);
	}

	private Result fetchDataCommon(boolean isForceRequest) throws SdkException{
		//先从数据库中读取
		CacheProxyResult cacheRet = null;
		if(!isForceRequest){
			cacheRet = queryCache();
			boolean isNetConnect = DeviceEnvironment.isNetworkConnected();

			// Cached data wins when it is fresh or the device is offline. A stale
			// useCacheNeedRefresh result while online falls through to the server.
			if (cacheRet != null && (cacheRet.mRequestStat == CacheProxyResult.RequestStat.useCache || !isNetConnect)) {
				mCurrentResult = cacheRet;
				makeResult();
				return mAllResult;
			}
		}

		mCp.setForceRequest(isForceRequest);

		//数据库中没有，从API中读取
		CacheProxyResult serverRet = queryServer();

		// An incremental finish counts as a successful server answer, just like a full request.
		if (serverRet != null && (serverRet.mRequestStat == CacheProxyResult.RequestStat.requestSuccess
				|| serverRet.mRequestStat == CacheProxyResult.RequestStat.incrementFinish)) {

			mCurrentResult = serverRet;
			makeResult();
			return mAllResult;
		}

		//服务器请求失败时，退回使用缓存结果
		if (cacheRet != null) {
			mCurrentResult = cacheRet;
			makeResult();
			return mAllResult;
		} else {
			throw newSdkException(serverRet != null ? serverRet : cacheRet);
		}
	}

	/**
	 * Every exception uses code 21, with the request status name as its message.
	 */
	private SdkException newSdkException(CacheProxyResult proxyResult){
		if(proxyResult == null){
			return new SdkException(21, "proxyresult is null");
		}
		return new SdkException(21, proxyResult.mRequestStat.name(), proxyResult.getException());
	}

	/**
	 *	检索前动作
	 */
	private void prepare(){
		mPage += 1;
		if(mCurrentResult != null){
			String lastSeq = mCurrentResult.lastSeq();
			mCp.setNextPageWithLastSeq(lastSeq);
		}
		mCp.setPage(mPage);
		mCp.setPageSize(mPageSize);
	}

	/**
	 *	从缓存中检索一页数据
	 */
	private CacheProxyResult queryCache(){
		return mCp.getCacheResult();
	}

	/**
	 *	从服务器端检索一页数据
	 */
	private CacheProxyResult queryServer(){
		return mCp.getServerResult();
	}

	//如果没有变更数据，则返回NULL, 否则返回变更后的数据
	public Result sendIncrementRequest(boolean isSaveRequestTick){
		this.prepare();
		mCp.setForceRequest(isSaveRequestTick);
		// Returns null unless the proxy reports incrementFinish; only then is the change built
		// into a result and accumulated.
		mCurrentResult = mCp.sendIncrementRequest();
		Result result = null;
		if(mCurrentResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish){
			makeResult();
			result = mResult;
		}

		return result;
	}

	//异步api
	@Override
	public void retrieveDataAsync(final PagedQuery.RetrieveListener proxy, boolean isForceRequest) {
		// The page is advanced on the caller's thread, and the request itself runs on the
		// executor.
		this.prepare();
		this.retrieveFirstPage(proxy, isForceRequest);
	}

	@Override
	public Result nextPage(boolean isForceRequest) throws SdkException {
		// retrieveData calls prepare again, so mPage also advances here.
		mCp.nextPage();
		return retrieveData(isForceRequest);
	}

	@Override
	public void nextPageAsync(PagedQuery.RetrieveListener proxy) {
		mCp.nextPage();
		this.retrieveNextPage(proxy);
	}

	//异步请求
	private void retrieveNextPage(final PagedQuery.RetrieveListener proxy) {
		// Listener callbacks run on the executor thread. A cache hit ends without contacting the
		// server. On a miss, any status other than requestSuccess yields a null result with an
		// SdkException.
		ThreadHelper.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				mCurrentResult = queryCache();
				if(mCurrentResult != null){
					makeResult();
					refreshHaveNextPage();
					proxy.onCacheDataRetrieve(CacheProxyDataSource.this,
							mResult,
							cacheExpire(), null);
					proxy.done(CacheProxyDataSource.this);
				}else{
					mCurrentResult = queryServer();
					if(mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess){
						makeResult();
						refreshHaveNextPage();
						proxy.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
					}else{
						proxy.onServerDataRetrieve(CacheProxyDataSource.this, null, new SdkException(21, ""));
					}
					proxy.done(CacheProxyDataSource.this);
				}
			}});
	}

	private void refreshHaveNextPage() {
		if(mResult != null && mResult.getList() != null){
			this.mHaveNextPage = this.haveNextPage(mResult.getList().size());
		}
	}

	/**
	 * 根据本页条目数判断是否有下一页
	 * @return boolean 是否有下一页
	 */
	private boolean haveNextPage(int itemSize){
		// With condition 0, any non-empty page implies more. Otherwise a full page is needed: with
		// page size 20, 20 items gives true and 19 gives false.
		if(mLastPageCondition == 0){
			return itemSize > 0;
		}

		return itemSize >= mPageSize;
	}


	//使用结果回调
	private void retrieveFirstPage(final PagedQuery.RetrieveListener proxy, final boolean isForceRequest) {
		ThreadHelper.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Cached data is shown first and clears the accumulated list. The server is then
				// asked when forced, when there is no cache, when the cached list is empty or when
				// the cache is stale, and a server success clears the list again.
				mCurrentResult = queryCache();
				if(mCurrentResult != null){
					clearAllResult();
					makeResult();
					proxy.onCacheDataRetrieve(CacheProxyDataSource.this,
							mResult,
							cacheExpire(), null);
				}

				if(isForceRequest || mCurrentResult == null ||
						(mCurrentResult.mListData != null && mCurrentResult.mListData.isEmpty()) ||
						 (mCurrentResult != null && (mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh))){
					mCp.setForceRequest(isForceRequest);
					mCurrentResult = queryServer();


					if(mCurrentResult.mRequestStat == CacheProxyResult.RequestStat.requestSuccess){
						clearAllResult();
						makeResult();
						proxy.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
					}else{
						SdkException e = newSdkException(mCurrentResult);
						proxy.onServerDataRetrieve(CacheProxyDataSource.this, null, e);
					}
				}
				// done is called exactly once per request, whichever branches ran.
				proxy.done(CacheProxyDataSource.this);
			}});
	}

	public boolean haveNextPage(){
		return mHaveNextPage;
	}
}
