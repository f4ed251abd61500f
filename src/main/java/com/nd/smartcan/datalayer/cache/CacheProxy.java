/*
 * Runs an API request through a local cache store (CacheProxyDb), either as a full list or detail
 * fetch or as an incremental list sync driven by a server tick. generateUniqueKey must run first
 * in every path: it writes the paging arguments onto the shared HttpWrapper, derives mUniqueKey
 * from the remaining arguments, and binds the stored sync tick. queryCache, cacheResult and the
 * save methods then read and write cache rows under that key. After the HTTP call, cacheResult
 * maps the status to a RequestStat and uses the subclass parsing hooks to store list or detail
 * data. init must be called before any request, because it supplies the HTTP client, the Api and
 * the database that all later calls use.
 */
package com.nd.smartcan.datalayer.cache;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.core.restful.ResponseStatus;
import com.nd.smartcan.datalayer.cache.CacheProxyResult.RequestStat;
import com.nd.smartcan.datalayer.json.DeviceEnvironment;
import com.nd.smartcan.datalayer.json.WorkerThread;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * UCM Cache的代理 
 *
 */
public abstract class CacheProxy {

	// 应当在子类中实现的一些抽象方法
	/**
	 * 获取检测结果的tick
	 * @return
	 */
	abstract protected long getResponseTick();

	/**
	 * 获取回应的json字符串
	 * @return 拿到的json串
	 */
	abstract protected String getDetailFromResponse();
	
	/**
	 * 从json字符串中获取变化的元素
	 * @return 变化的元素
	 */
	abstract protected List<Object> getListDataFromResponse();

	/**
	 * 从json串中得到增量接口删的的元素 keyfield
	 * @return 删除的key
	 */
	abstract protected String getDeletedFromResponse();

	/**
	 * 从json串中得到List的全局信息
	 * @return 全局信息 
	 */
	abstract protected Map<String, Object> getListGlobalFromResponse();

	/**
	 * 获取出错信息
	 * @return 出错信息
	 */
	abstract protected String getErrorMsgFromResponse();

	// 应当在子类中实现的一些抽象方法(to do end)

	/** 缓存模型 */
	protected CacheProxyDb mCacheDb;

	/** http客户端 */
	protected HttpWrapper mHttpClient;
	/** API */
	protected Api mApi;

	/** 唯一标示 */
	protected String mUniqueKey;

	/** 缓存类型如详情缓存和列表缓存 */
	protected CacheMode mCacheMode;

	/** 增量请求的初始化 */
	protected boolean mIncrementInit = false;

	/** 是否请求失败后，使用本地缓存 */
	protected boolean mForceRequest = false;

	/** 增量为true，全量为false */
	protected boolean mIncrementMode = false;

	/** 是否登录 */
	protected boolean mLoginRequired = false;

	/** 列表key */
	protected String mKeyField = "";

	/** 排序key */
	protected String mSortField = "";

	/** 页数start名称 */
	protected String mApiParamNameForStart;

	/** page名称 */
	protected String mApiParamNameForPage;

	/** pageSize名称 */
	protected String mApiParamNameForPageSize;

	/** lastSeq名称 */
	protected String mApiParamNameForLastSeq;

	/** 下一页参数 */
	protected String mLastSeq = "";

	/** 下一页页数 */
	protected int mPage = 0;

	/** 缓存的有效期 */
	protected long mExpire = 0;

	/** where条件 */
	protected String mWc;

	/** http请求返回码常量 */
	protected static final int STAT_OK = 200;
	/**
	 * Any 2xx code is first collapsed to STAT_OK by getReturnStatus. cacheResult gives each of
	 * these codes its own RequestStat, and every code not listed here becomes serverFailed.
	 */
	protected static final int STAT_NEED_LOGIN = 401;
	protected static final int STAT_NO_CHANGE = 304;
	protected static final int STAT_UNAUTHORIZE = 403;
	protected static final int STAT_KICKOUT = 409;
	protected static final int STAT_ERROR = 406;

	/** 客户数据的查询key */
	protected Map<String, Object> mResponseJson;
	/**
	 * Both response fields are reloaded from the HTTP client at the start of each cacheResult
	 * call, before any of the subclass getters are called.
	 */
	protected List<Object> lResponseJson;
	/**
	 * Holds the free-form values stored by setOptionalParam; storing under a key that already
	 * exists replaces the old value.
	 */
	protected Map<String, String> mOtherParam = new HashMap<String, String>();
	/** lastseq */
	protected static final String kPagerFieldLastSeq = "__lastseq";
	/** page */
	protected static final String kPagerFieldPage = "__page";
	/** start */
	protected static final String kPagerFieldStart = "__start";
	/** count */
	protected static final String kPagerFieldCount = "__count";

	/** perpage 当前页面上能显示的个数*/
	protected int mPageSize = 100;

	/** 标示更新时间戳，服务器传下来 */
	protected static final String kHeaderFieldTick = "tick";
	/** cache tick */
	protected static final String kInfoFieldTick = "tick";
	/** 通知服务器的更新时间戳 */
	protected static final String kHeaderFieldInformTick = "inform_tick";
	/** 增量的时间戳参数 */
	protected static final String kPagerFieldListTick = "__timestamp";

	/** 过期 */
	protected static final String kInfoFieldExpire = "expire";
	/** 增量模式 */
	protected static final String kInfoFieldIncrementMode = "incrementMode";
	/** 更新字段 */
	protected static final String kInfoFieldIncrementTick = "incrementTick";
	/** 页数 */
	protected static final String kInfoFieldPage = "page";
	/** lastSeq */
	protected static final String kInfoFieldLastSeq = "lastSeq";
	/** keyfield */
	protected static final String kInfoFieldKeyField = "keyField";
	/** sortfield */
	protected static final String kInfoFieldSortField = "sortField";

	/** 上一页的条件*/
	protected int mLastPageCondition;
	/**
	 * This value chooses the end-of-list rule used by haveNextPage: 0 or any other value.
	 */
	public int getLastPageCondition() {
		return mLastPageCondition;
	}
	public void setLastPageCondition(int lastPageCondition) {
		this.mLastPageCondition = lastPageCondition;
	}
	/**
	 * With condition 0, another page exists while the last response returned at least one item.
	 * With any other condition, it exists only while a full page came back. For example, with
	 * mPageSize 100 and 40 items, condition 0 gives true and condition 1 gives false.
	 */
	private boolean haveNextPage(int resultSize){
		boolean nextPage = true;

		if( mLastPageCondition ==  0){ // 1 为小于当前页的条数，0为等于当前页的条数 ;0 为默认值
			if(resultSize <= 0){
				nextPage = false;
			}
		}else{
			if(resultSize < mPageSize ){
				nextPage = false;
			}
		}
		return nextPage;
	}
	/** 从外部设置 */
	/** 设置CacheMode */
	public void setCacheMode(CacheMode cacheMode) {
		this.mCacheMode = cacheMode;
	}

	/** 初始化方法 */
	public void init(HttpWrapper http, Api api) {
		// The subclass hooks and every request path use mHttpClient, mApi and mCacheDb without
		// null checks, so this must run first. It also clears incremental mode each time it is
		// called.
		this.mHttpClient = http;
		this.mApi = api;
		mCacheDb = CacheProxyDb.instance();
		this.mIncrementMode = false;
	}

	/** 初始化keyField */
	public void setKeyField(String keyField) {
		this.mKeyField = keyField;
	}

	/** 初始化sortField */
	public void setSortField(String sortField) {
		this.mSortField = sortField;
	}

	/** 设置开始页数名  */
	public void setApiParamNameForStart(String ApiParamNameForStart) {
		this.mApiParamNameForStart = ApiParamNameForStart;
	}

	/** 设置page参数名 */
	public void setApiParamNameForPage(String ApiParamNameForPage) {
		this.mApiParamNameForPage = ApiParamNameForPage;
	}
	
	/** 设置pageSize参数名 */
	public void setApiParamNameForPageSize(String ApiParamNameForPageSize) {
		this.mApiParamNameForPageSize = ApiParamNameForPageSize;
	}

	/** 设置LastSeq参数名 */
	public void setApiParamNameForLastSeq(String apiParamNameForLastSeq) {
		this.mApiParamNameForLastSeq = apiParamNameForLastSeq;
	}

	/** 获取缓存时间 */
	public long getExpire() {
		return mExpire;
	}

	/** 设置本次缓存时间 */
	public void setExpire(long expire) {
		this.mExpire = expire;
	}

	/** 设置永不过期 */
	public void setNeverExpire() {
		// This is the same ceiling that cacheResult clamps larger expire values down to.
		this.mExpire = 99999999;
	}

	/** 返回Api */
	public Api getApi() {
		return mApi;
	}

	/** 返回apins */
	public String getApiNs() {
		return mApi.ns;
	}

	/** 返回apiname */
	public String getApiName() {
		return mApi.name;
	}

	/** 返回缓存模式 */
	public CacheMode getCacheMode() {
		return mCacheMode;
	}

	/** 设置是无缓存模式 */
	public void setForceRequest(boolean forceRequest) {
		this.mForceRequest = forceRequest;
	}

	/** 设置下一页 */
	public void setNextPageWithLastSeq(String lastSeq) {
		// The value is sent as the lastSeq argument by generateUniqueKey and is part of the lookup
		// key in queryCache, so set it before sending.
		this.mLastSeq = lastSeq;
		LogUtil.info(getClass(), "setLastSeq="+lastSeq);
	}
	/** 设置页数 */
	public void setPage(int page) {
		this.mPage = page;
	}
	/** 获取页数 */
	public int getPage() {
		return this.mPage;
	}

	/** 下一页 */
	public void nextPage() {
		// incrementRequest calls this to move to the next page before it recurses.
		setPage(mPage + 1);
	}

	/** 每页大小 */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/** 每页大小 */
	public int getPageSize() {
		return mPageSize;
	}

	/** 表示增量 */
	public void setIncrementMode(boolean mode) {
		this.mIncrementMode = mode;
	}

	public boolean isIncrement(){
		return mIncrementMode;
	}
	/** 返回是否是需要登录 */
	public boolean isLoginRequired() {
		return mLoginRequired;
	}

	/** 设置WC */
	public void setWC(String wc) {
		this.mWc = wc;
	}

	/** 获取wc */
	public String getWC() {
		return mWc;
	}

	/** 获取唯一标示 */
	public String getUniqueKey() {
		return this.mUniqueKey;
	}
	/**
	 * 计算uniqueIdentifier,唯一的识别串,为了在表中能标识一次请求
	 * 重置了__count__page请求串，为了在重新请求时，能获取到请求列表和返回的结果
	 * 
	 */
	private void generateUniqueKey() {

		// List mode writes the paging arguments under the names the caller configured; a name that
		// is not set is skipped. start is page times page size, so page 2 with size 20 sends 40.
		// Exceptions from setArgument are only logged, and key computation goes on.
		if (mCacheMode == CacheMode.listCache) { // 列表型
			try {
				// process:0
				if (!StringUtils.isEmpty(mApiParamNameForStart)) {
					mHttpClient.setArgument(mApiParamNameForStart, String.valueOf(mPage*mPageSize));
				}

				// process:1
				if (!StringUtils.isEmpty(mApiParamNameForLastSeq)) {
					mHttpClient.setArgument(mApiParamNameForLastSeq, mLastSeq);
				}

				if (!StringUtils.isEmpty(mApiParamNameForPage)) {
					mHttpClient.setArgument(mApiParamNameForPage, String.valueOf(mPage));
				}
				
				if (!StringUtils.isEmpty(mApiParamNameForPageSize)) {
					mHttpClient.setArgument(mApiParamNameForPageSize, String.valueOf(mPageSize));
				}
			} catch (Exception e) {
				LogUtil.warn(getClass(), ""+e.getMessage());
			}
		}

		// process:2
		List<String> listExceptKeyAarry = new Vector<String>();
		// 确保在uniqueKey计算是，页数不会占关键字
		listExceptKeyAarry.add(mApiParamNameForLastSeq);
		// The lastSeq, page and start parameter names are passed as exclusions to
		// getUniqueIdentifier, so every page of one query is stored under the same mUniqueKey.
		listExceptKeyAarry.add(mApiParamNameForPage);
		listExceptKeyAarry.add(mApiParamNameForStart);
		// 子类确定
		List<String> tempExceptList;
		// Subclasses can add more excluded parameter names; null means they add none.
		tempExceptList = getIdentifierExceptKeys();
		if (tempExceptList != null) {
			listExceptKeyAarry.addAll(tempExceptList);
		}
		
		// In incremental mode the page-size name is excluded as well, so a change of page size
		// keeps the same incremental list key.
		if (this.mIncrementMode) {
			listExceptKeyAarry.add(mApiParamNameForPageSize);
		}
		// 给Count附加一个默认值
		// 如果应用传递Count进来，就使用应用的值
		// process:3
		if (mCacheMode == CacheMode.listCache) {
			// 以获取增量的目的。让count队请求, 不作为唯一性因子
			mHttpClient.bindArgument(kPagerFieldCount, String.valueOf(this.mPageSize));

			// The internal pager fields, including __timestamp, are removed before the identifier
			// is computed and bound again afterwards, so their values never enter mUniqueKey.
			// __count is bound just before this with the current page size.
			mHttpClient.removeArgument(kPagerFieldPage);
			mHttpClient.removeArgument(kPagerFieldLastSeq);
			mHttpClient.removeArgument(kPagerFieldStart);
			mHttpClient.removeArgument(kPagerFieldListTick);
		}

		// process:4i18n      
		final Map<String, String> filters = mApi.languageSensitive ? new HashMap<String, String>() : null;
		// Language-sensitive APIs pass the current language to getUniqueIdentifier as a filter.
		if (mApi.languageSensitive) {
			filters.put("AcceptLang", ResourceUtils.getLanguage3());
		}
		// process:5
		mUniqueKey = mHttpClient.getUniqueIdentifier(listExceptKeyAarry, filters);

		// 恢复Count属性,将前面count重置为应用传入的值
		if (mCacheMode == CacheMode.listCache) {
			// The pager fields are restored so the request that is executed still carries them.
			// start uses the same page times page-size formula as above.
			mHttpClient.bindArgument(kPagerFieldPage, String.valueOf(this.mPage));
			mHttpClient.bindArgument(kPagerFieldLastSeq, this.mLastSeq);
			mHttpClient.bindArgument(kPagerFieldStart, String.valueOf(this.mPage*mPageSize));
		}
		if (mCacheMode == CacheMode.listCache) {
			// add inform tick
			String informTick = mCacheDb.tickForListRequest(mUniqueKey);
			// The tick stored for this key is sent as __timestamp. An empty tick or "0" means no
			// sync has been saved yet: "0" is sent, and in incremental mode mIncrementInit is set,
			// which makes saveListCache hold back the tick until the last page arrives.
			if (!TextUtils.isEmpty(informTick) && !informTick.equals("0")) {
				mHttpClient.bindArgument(kPagerFieldListTick, informTick);
			} else {
				// 如果保存的时间戳tick为空或为0，说明当前执行的增量请求为增量初始化
				if (mIncrementMode) {
					// 设置增量初始化标志，目的是不需判断返回的数据量是否小于perpage就能自行停止
					mIncrementInit = true;
				}
				mHttpClient.bindArgument(kPagerFieldListTick, "0");
			}
		}
	}

	// 应当在子类实现的方法(To do begin)
	/** 返回忽略的参数 */
	public List<String> getIdentifierExceptKeys() {
		// By default no extra parameters are excluded.
		return null;
	}

	public Map<String, Object> getHeader() {
		// By default there are no headers, so cacheResult's informTick stays 0 and no inform
		// notification is raised.
		return null;
	}

	// (to do end)
	/**
	 * 计算detail的主键
	 * @return 详情的主键的值
	 */
	protected String getDetailKeyFromResponse() {
		// The result is "0" when no key field is set or when anything fails, including a missing
		// field, whose toString throws and is caught. For example, with mKeyField "id" and detail
		// {"id":7} the result is "7".
		String detailKey = "0";
		if (StringUtils.isEmpty(mKeyField)) {
			detailKey = "0";
		} else {
			try {
				String detailJson = getDetailFromResponse();
				Map<?, ?> detailMap = JsonData.getObjectMapper().readValue(detailJson, Map.class);
				detailKey = detailMap.get(mKeyField).toString();
			} catch (Exception e) {
			}
		}
		return detailKey;
	}

	/** 转换返回的HTTP状态 */
	protected int getReturnStatus() {
		// For example, 204 becomes 200, while 304 and 401 pass through unchanged.
		int returnCode = getReturnCode();
		if (returnCode >= 200 && returnCode < 300)
			returnCode = STAT_OK;
		return returnCode;
	}

	/** 返回http状态码 */
	protected int getReturnCode() {
		return mHttpClient.getStatusCode2();
	}

	/** Optional参数API调用 */
	public void setOptionalParam(String key, String param) {
		mOtherParam.put(key, param);
	}

	/** 返回其它的参数值 */
	public String getOptionalParam(String key) {
		return mOtherParam.get(key);
	}

	public interface VoidBlock {
		boolean block();
	}

	/** CacheCallBack */
	public interface CacheProxyCallBackResult {
		/**
		 * The send methods may call this from a newly started background thread, not from the
		 * caller's thread.
		 */
		public void CallBackResult(CacheProxyResult result);
	}

	/**
	 * 缓存结果
	 * @param page 页码
	 * @param lastSeq 下一页标志
	 * @return Result
	 */
	public CacheProxyResult cacheResult(int page, String lastSeq) {
		// Precondition: the HTTP call has already run and generateUniqueKey has set mUniqueKey.
		// page and lastSeq are passed in rather than read from the fields, because callers capture
		// them before the request runs, possibly on another thread.
		LogUtil.debug(getClass(), "cacheResult start");
		// get & parse response JSON
		long start;
		start = System.currentTimeMillis();
		mResponseJson = mHttpClient.getResponseMap();
		LogUtil.debug(getClass(), "time for cacheResult : getRetrievedJson, " + (System.currentTimeMillis() - start) + " ms");

		start = System.currentTimeMillis();
		lResponseJson = mHttpClient.getResponseList();
		LogUtil.debug(getClass(), "time for cacheResult : getlRetrievedJson, " + (System.currentTimeMillis() - start) + " ms");
		// get tick in response header and inform header

		long informTick = 0;
		final Map<String, Object> headers = getHeader();
		if (headers != null && headers.containsKey(kHeaderFieldInformTick)) { // 通知数据更新
			// The header value is cast straight to Long, so a header stored as any other type
			// throws ClassCastException out of this method.
			informTick = (Long) (headers.get(kHeaderFieldInformTick));
		}
		final long resultTick = getResponseTick();

		// expire is capped at 99999999, the value setNeverExpire uses.
		if (this.mExpire > 99999999L) {
			mExpire = 99999999L; // 阈值用缺省整型数据，-1不可取
		}
		LogUtil.info(getClass(), "resultTick="+resultTick+" informTick="+informTick+" expire="+mExpire+" keyField="+this.mKeyField+" sortField="+this.mSortField);
		
		// raise informtick
		if (informTick > serverInformTick()) {
			// A server inform tick newer than the one saved for this URL queues the URL for the
			// inform checker. The saved tick is not changed here.
			notifyExpireInform(mHttpClient.getUrl());
		}		

		// start cache result
		final int stat = getReturnStatus();
		CacheProxyResult result;
		// Only a 2xx response stores data. 304 only extends the expiry of existing rows, and the
		// other codes return a status with no data.
		switch (stat) {
		case STAT_OK: {
			// The cache mode decides which table gets the response. page and lastSeq matter only
			// for lists.
			if (mCacheMode == CacheMode.listCache) {
				result = saveListCache(resultTick, page, lastSeq);
			} else {
				result = saveDetailCache(resultTick);
			}
		}
		break;
		case STAT_NO_CHANGE: {
			// use old cache and resumev
			if (mCacheMode == CacheMode.listCache) {
				// For 304 the old rows stay as they are and only their expiry is renewed. A cache
				// mode that is neither list nor detail updates nothing.
				mCacheDb.updateExpireforListRequest(this.mExpire, mUniqueKey);
			} else if (mCacheMode == CacheMode.detailCache) {
				mCacheDb.updateExpireforDetailRequest(mExpire, mUniqueKey);
			}
			result = CacheProxyResult.resultWithStat(RequestStat.keepLocalCache, null, mHttpClient.getError());
		}
		break;
		case STAT_NEED_LOGIN: {
			result = CacheProxyResult.resultWithStat(RequestStat.needLogin, null, mHttpClient.getError());
		}
		break;
		case STAT_UNAUTHORIZE: {
			result = CacheProxyResult.resultWithStat(RequestStat.permissionDeny, null, mHttpClient.getError());
		}
		break;
		case STAT_KICKOUT: {
			result = CacheProxyResult.resultWithStat(RequestStat.kickOut, null, mHttpClient.getError());
		}
		break;
		case STAT_ERROR: {
			// 406 is the only status whose result carries the subclass error message.
			result = CacheProxyResult.resultWithStat(RequestStat.requestFailed, getErrorMsgFromResponse(), mHttpClient.getError());
		}
		break;
		default: {
			// Any code not named above, such as 404 or 500, is reported as serverFailed.
			result = CacheProxyResult.resultWithStat(RequestStat.serverFailed, null, mHttpClient.getError());
		}
		} // end switch 
		return result;
	}

	/** 更新detail缓存 */
	protected CacheProxyResult saveDetailCache(long resultTick) {
		// save normal cache
		final String keyField = getDetailKeyFromResponse();
		// The detail JSON is read here and also inside getDetailKeyFromResponse, so the hook is
		// called twice per save.
		final String json = getDetailFromResponse();
		CacheProxyResult result = CacheProxyResult.detailResultWithData(json);
		result.mRequestStat = RequestStat.requestSuccess;
		// The write is asynchronous, so the returned result can reach the caller before the cache
		// row exists.
		mCacheDb.updateDetailCacheAsync(mUniqueKey, mApi, keyField, json, mExpire, resultTick);
		return result;
	}

	/** 更新List缓存 */
	protected CacheProxyResult saveListCache(long resultTick, int page, String lastSeq) {
		LogUtil.debug(getClass(), "saveListCache start");
		CacheProxyResult result;
		
		// get list & global info from remote interface , some of them maybe empty 
		long start;
		// list item info
		start = System.currentTimeMillis();
		// In incremental mode this list must not be null, because its size is read further down.
		final List<Object> itemArray = getListDataFromResponse();
		LogUtil.debug(getClass(), "time for saveListCache : getListDataFromResponse, " + (System.currentTimeMillis() - start) + " ms");
		
		// global info
		start = System.currentTimeMillis();
		Map<String, Object> listGlobalDict = getListGlobalFromResponse();
		LogUtil.debug(getClass(), "time for saveListCache : getListGlobalFromResponse, " + (System.currentTimeMillis() - start) + " ms");
		// Subclasses may return no global info; an empty map is stored instead.
		if (listGlobalDict == null) {
			listGlobalDict = new HashMap<String, Object>();
		}


		// get extraNameValueDict , into it last vist keyFeild sortFeild
		final Map<String, Object> extraNameValueDict = new HashMap<String, Object>();
		// These request settings are stored next to the list data, so the cached page records the
		// key, sort field, tick, expiry, page, mode and lastSeq that produced it.
		extraNameValueDict.put(kInfoFieldKeyField, this.mKeyField);
		extraNameValueDict.put(kInfoFieldSortField, this.mSortField);
		extraNameValueDict.put(kInfoFieldTick, resultTick);
		extraNameValueDict.put(kInfoFieldExpire, this.mExpire);
		extraNameValueDict.put(kInfoFieldPage, page);
		extraNameValueDict.put(kInfoFieldIncrementMode, this.mIncrementMode);
		extraNameValueDict.put(kInfoFieldLastSeq, lastSeq);

		// save list cache
		if (this.mIncrementMode) { // 增量

			// delete items first
			final String deleteKey = getDeletedFromResponse();
			// Deletions named by the response are applied first. The new items are then written
			// synchronously, unlike the asynchronous write used in full mode.
			if (!StringUtils.isEmpty(deleteKey)) { // 删除数据
				mCacheDb.deleteListCache(deleteKey, mUniqueKey, mApi);
			}

			// update items later
			start = System.currentTimeMillis();
			mCacheDb.updateListCache(mUniqueKey, mApi, itemArray, listGlobalDict, extraNameValueDict);
			LogUtil.debug(getClass(), "time for saveListCache : updateListCache, " + (System.currentTimeMillis() - start) + " ms");
			
			// The tick is saved when it is positive and the sync is either past initialization or
			// on its last page. For example, during initialization with pageSize 100 and condition
			// 1, a page of 100 items saves nothing and a page of 30 saves it. If that sync stops
			// partway, no tick is stored and the next key generation sends "0" again.
			if (resultTick > 0 && (!mIncrementInit || !haveNextPage(itemArray.size())) ) {// 增量初始化时不保存tick
				mCacheDb.updateTickforListRequest(resultTick, mUniqueKey);
			}

			LogUtil.info(getClass(),"increment pagesize="+this.mPageSize+" dataSize="+itemArray.size());
			// if data return < count, page was finished
			if (!haveNextPage(itemArray.size())) { // 增量只返回page来确定，而count为preset
				mCacheDb.updateExpireforListRequest(mExpire, mUniqueKey);
				result = CacheProxyResult.resultWithStat(RequestStat.incrementFinish, null);
			} else {
				result = CacheProxyResult.resultWithStat(RequestStat.incrementNotFinish, null);
			}
		} else {
			// Full mode returns the items at once, converted to a List through the shared Jackson
			// ObjectMapper, together with the global info and page number, and stores them in the
			// background.
			result = CacheProxyResult.listResultWithData(JsonData.getObjectMapper().convertValue(itemArray, List.class), listGlobalDict, page);
			// fire update 
			mCacheDb.updateListCacheAsync(mUniqueKey, mApi, itemArray, listGlobalDict, extraNameValueDict);
			result.mRequestStat = RequestStat.requestSuccess;
		}
		LogUtil.debug(getClass(), "saveListCache end");
		return result;
	}

	// 专门处理informTick的方法

	/** inform key */
	private String informRequestKey() {
		// The key is a hash of "serverInformTick:" plus the request URL, so each URL has its own
		// inform tick row.
		return StringUtils.hash((String.format("serverInformTick:%1$s", mHttpClient.getUrl()) ).getBytes());
	}

	/**  保存Serverinform */
	public void saveServerInformTick(long tick) {
		// The tick is stored as a detail row under the pseudo API cache/inform, with detail key
		// "0", empty JSON and expire 0. Only the tick column is read back.
		Api api = new Api("cache", "inform");
		mCacheDb.updateDetailCache(informRequestKey(), api, "0", "", 0, tick);
	}

	/* 查询serverInform */
	public long serverInformTick() {
		long tick = 0;
		try {
			// A missing row or a value that cannot be parsed throws inside this try and yields 0,
			// so the first positive inform header for a URL triggers a notification.
			tick = Long.valueOf(mCacheDb.detailCacheField(CacheProxyDb.kNdCacheFieldTick, informRequestKey()));
		} catch (Exception e) {

		}
		return tick;
	}

	/** 通知 */
	public void notifyExpireInform(String url) {
		// the checker's worker thread handles what is queued here only once the checker is made
		CacheProxyInformChecker.getDaemonIntance();
		WorkerThread w = WorkerThread.getWorker(CacheProxyInformChecker.kExpireInformThreadName);
		Map<String, Object> dict = new HashMap<String, Object>();
		dict.put("url", url);
		// The worker receives a map holding only the URL.
		w.enqueue(dict);
	}

	/** 查询缓存 */
	protected CacheProxyResult queryCache() {
		// check cache
		CacheProxyResult result = null;
		// A list hit is looked up by key, lastSeq and page. Only page 0 is checked for expiry, so
		// any later page that is found is returned as useCache.
		if (mCacheMode == CacheMode.listCache) {
			if (mCacheDb.existListRequest(mUniqueKey, mLastSeq, mPage)) {
				result = CacheProxyResult.listResultWithRequest(mUniqueKey, mApi, mLastSeq, mPage, mCacheDb);
				if (mPage == 0 && mCacheDb.listRequestExpired(mUniqueKey)) {
					result.mRequestStat = RequestStat.useCacheNeedRefresh;
					LogUtil.info(getClass(), "use cache need refresh");
				} else {
					result.mRequestStat = RequestStat.useCache;
					LogUtil.info(getClass(), "use cache ");
				}
			}
		} else {
			// For detail, every hit is checked for expiry.
			if (mCacheDb.existDetailRequest(mUniqueKey)) {
				result = CacheProxyResult.detailResultWithRequest(mUniqueKey, mApi, mCacheDb);
				if (mCacheDb.detailRequestExpired(mUniqueKey)) {
					result.mRequestStat = RequestStat.useCacheNeedRefresh;
					LogUtil.info(getClass(), "use cache need refresh");
				} else {
					result.mRequestStat = RequestStat.useCache;
					LogUtil.info(getClass(), "use cache ");
				}
			}
		}
		// null means nothing was found, and the callers treat it as a cache miss.
		if (result == null) {
			LogUtil.info(getClass(), "no cache found");
		}
		return result;
	}

	/** 发送增量请求 */

	protected CacheProxyResult incrementRequest() {
		CacheProxyResult result;
		// The key is generated again on each page, so the page arguments and __timestamp follow
		// the mPage advanced by nextPage. Each further page adds one level of recursion.
		generateUniqueKey();
		LogUtil.info(getClass(),"increment:send increment request with page="+mPage);
		if (mHttpClient.execute() && !mHttpClient.hasError()) {
			// A failure on a later page returns connectFailed, but earlier pages are already
			// stored. mPage stays at the last page that was requested.
			result = cacheResult(mPage, mLastSeq);
			if (result.getRequestStat() == RequestStat.incrementNotFinish) {
				LogUtil.info(getClass(),"increment: send increment request next page");
				nextPage();
				result = incrementRequest();
			}
		} else {
			result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, "", mHttpClient.getError());
		}
		return result;
	}
	/** 增量请求 */
	public CacheProxyResult sendIncrementRequest() {
		// The key is computed before mIncrementMode is set to true, so the expiry check below uses
		// the key as it stands under the previous mode. incrementRequest computes it again.
		generateUniqueKey();
		this.mIncrementMode = true; // 直接调用发送方法，防止直接调用save方法

		CacheProxyResult result;

		boolean reachable = DeviceEnvironment.isNetworkConnected();		
		// The network is used only when the list has expired or a request is forced. Otherwise
		// incrementFinish comes back with no data, and the caller reads the rows from the cache.
		if (mCacheDb.listRequestExpired(mUniqueKey) || mForceRequest) {
			if (!reachable) {
				result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null);
			} else {
				LogUtil.info(getClass(),"increment:send increment request");
				result = incrementRequest();
			}
		} else { // use cache
			LogUtil.info(getClass(),"increment , use cache");
			result = CacheProxyResult.resultWithStat(RequestStat.incrementFinish, null);
		}
		return result;
	}

	/** 发送请求带回调结果 */
	public CacheProxyResult sendRequestWithRefreshCallBack(final CacheProxyCallBackResult callback) {
		CacheProxyResult result;

		// Outcomes in full mode: fresh cache is returned as is. Stale cache while offline is
		// returned. Offline with no cache gives connectFailed. Stale cache with a callback is
		// returned now and refreshed in the background. Every other case, including forced
		// requests, makes a blocking request.
		if (mIncrementMode) {
			result = sendIncrementRequest();
		} else { // full load mode
			// page and lastSeq are captured first, so the background refresh stores its result
			// under the values this call started with.
			final int page = this.mPage;
			final String lastSeq = this.mLastSeq;

			generateUniqueKey();
			LogUtil.debug(getClass(), "uniqueIdentifier:"+mUniqueKey);

			boolean reachable = DeviceEnvironment.isNetworkConnected();

			if (!this.mForceRequest) {
				result = queryCache(); // 查询缓存
				if ((result != null && result.mRequestStat == RequestStat.useCache) 
						|| (result != null && result.mRequestStat == RequestStat.useCacheNeedRefresh && !reachable)) {
					// use cache
					return result;
				} else {
					// send request
					if (!reachable) {
						return CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError());
					}
					if (callback != null && result != null && result.mRequestStat ==  RequestStat.useCacheNeedRefresh ) {//use Expire CAche
						// The refresh uses the shared mHttpClient on a new thread. The callback
						// runs on that thread, and only when the request succeeds.
						new Thread(new Runnable() {

							@Override
							public void run() {
								mHttpClient.execute();
								if (!mHttpClient.hasError()) {
									CacheProxyResult result = cacheResult(page, lastSeq);
									callback.CallBackResult(result);
								}
							}
						}).start();
						return result;
					}

				}
			}
			// no cache or cache has expired or detail type
			if (!reachable) {
				// This is reached on a cache miss, on a forced request, or on stale cache with no
				// callback.
				result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError());
			} else {
				mHttpClient.execute();
				if (!mHttpClient.hasError()) {
					result = cacheResult(page, lastSeq);
				} else {
					result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError());
				}
			}
		}
		return result;
	}

	/** send request completion */
	public void sendRequestWithCompletion(final CacheProxyCallBackResult callback) {
		// The key is generated on the caller's thread, and the rest runs on a new thread. The
		// callback can fire twice: once with cached data and again with the network result, except
		// for a fresh useCache hit. A forced request skips the cached callback but falls back to
		// the cached result if the network fails. A failure with no cache gives connectFailed.
		final int page = this.mPage;
		final String lastSeq = this.mLastSeq;

		generateUniqueKey(); 
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIncrementMode) {
					callback.CallBackResult(sendIncrementRequest());
				} else { // full load mode
					CacheProxyResult result = queryCache(); // 查询缓存
					if (result != null && !mForceRequest) {
						LogUtil.debug(getClass(), "requestStat:"+result.mRequestStat);
						callback.CallBackResult(result);
					}
					// A request is sent on a miss, on stale cache, or when forced. A network error
					// with stale cache and no force adds no second callback.
					if ( result == null || (result.mRequestStat != RequestStat.useCache  || mForceRequest) ) {
						// send request
						mHttpClient.execute();
						if (!mHttpClient.hasError()) {
							CacheProxyResult result2 = cacheResult(page, lastSeq);
							callback.CallBackResult(result2);
						} else {
							if (mForceRequest && result != null) {
								callback.CallBackResult(result);
							}else if(result==null){
								callback.CallBackResult(CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError()));
							}
						}
					}
				}
			}
		}).start();
	}

	/** send request completion */
	/** cache Use */
	public void sendRequestWithCompletion(final CacheProxyCallBackResult success, final CacheProxyCallBackResult failed) {
		// This works like the single-callback version, but failures go to failed. In incremental
		// mode only incrementFinish, from the network or from the cache path, counts as success.
		// Stale cache plus a network error reports only the earlier cached success.
		final int page = this.mPage;
		final String lastSeq = this.mLastSeq;

		generateUniqueKey();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIncrementMode) {
					CacheProxyResult result = sendIncrementRequest();
					if (result.mRequestStat == RequestStat.incrementFinish) {
						success.CallBackResult(result);
					} else {
						failed.CallBackResult(result);
					}
				} else { // full load mode
					CacheProxyResult result = queryCache(); // 查询缓存
					if (result != null && !mForceRequest) {
						success.CallBackResult(result);
					}
					if ( result == null || (result.mRequestStat != RequestStat.useCache  || mForceRequest) ) {
						// send request
						mHttpClient.execute();
						if (!mHttpClient.hasError()) {
							CacheProxyResult result2 = cacheResult(page, lastSeq);
							success.CallBackResult(result2);
						} else {
							if (mForceRequest && result != null) {
								success.CallBackResult(result);
							}else if(result==null){
								failed.CallBackResult(CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError()));
							}
						}
					}
				}
			}
		}).start();
	}

	// update lastvisit
	protected void updateExpireforList(long seconds, Api api) {
		// The database singleton is fetched lazily, so these expiry helpers work even when init
		// has not been called.
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforList(seconds, api);
	}
	/** 更新Exipre */
	protected void updateExpireforDetail(long seconds, Api api) {
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforDetail(seconds, api);
	}
	/** 更新detail */
	public void updateExpireByUniqueKeyforDetail() {
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		// An expiry of 0 is written for the key from the last generateUniqueKey call. If no key
		// has been generated yet, the key is null.
		mCacheDb.updateExpireforDetailRequest(0, this.getUniqueKey());
	}
	/** 列表 */
	public void updateExpireByUniqueKeyforList() {
		if (mCacheDb == null) {
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforListRequest(0, this.getUniqueKey());
	}
	/** 绑定参数 */
	public void bindArgument(String key, Object value) {
		// The argument goes straight onto the shared client. Bind it before calling a send method
		// so that the request it runs carries it.
		mHttpClient.bindArgument(key, value);
	}

	/** 各种缓存控制功能   */
	/** 只在缓存使用 */
	public CacheProxyResult getCacheResult() {
		// Reads only the cache. The key is generated first, because queryCache looks up
		// mUniqueKey.
		this.generateUniqueKey();
		LogUtil.debug(getClass(), "uniqueIdentifier:"+mUniqueKey);
		return queryCache();
	}
	/** 只在服务器使用 */
	public CacheProxyResult getServerResult() {
		CacheProxyResult result;
		// The cache lookup is skipped, but cacheResult still writes the response into the cache.
		// Offline, a new CONNECTION_FAILED ResourceException is reported instead of the client's
		// own error.
		if (mIncrementMode) {
			result = sendIncrementRequest();
		} else { // full load mode
			final int page = this.mPage;
			final String lastSeq = this.mLastSeq;
			generateUniqueKey();
			LogUtil.debug(getClass(), "uniqueIdentifier:"+mUniqueKey);
			final boolean reachable = DeviceEnvironment.isNetworkConnected();
			if (!reachable) {
				ResourceException err = new ResourceException(ResponseStatus.CONNECTION_FAILED);
				result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, err);
			} else {
				mHttpClient.execute();
				if (!mHttpClient.hasError()) {
					result = cacheResult(page, lastSeq);
				} else {
					result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getError());
				}
			}
		}
		return result;
	}
	/** get http client */
	public HttpWrapper httpClient() {
		// Arguments changed through this client affect the next key generation and request.
		return this.mHttpClient;
	}
}
