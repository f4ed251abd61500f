package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.HttpClientInterface;
import com.nd.smartcan.core.restful.HttpClientInterfaceImpl;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.json.JsonConverter;
import com.nd.smartcan.datalayer.pending.PendingRequestManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 使用Restful风格的Dao,提供基本的Restful增删改查的接口.
 * 
 */
public abstract class RestDao<T> extends HttpBaseDao<T> {
	/**
	 * Reference type used by every overload that takes none, so those posts, listings, counts and
	 * deletions all share one pending group.
	 */
	private static final String DEFAULT_REFERENCE_TYPE = "DefaultReferenceType";
	private final static String TAG = "RestDao";
	private final static String BACK_SLAH = "/";
	private final static String ERR_MSG = "Encounter an error, code=%d, message=%s";
	private Api mApi;
	private Api mEffectCacheApi;
	private boolean mPendingAllowDuplicate;
	private boolean mNeedLoginToPost;
	private boolean mEnablePendingRequest;
	private  boolean mIsLanguageSensitive=false;
	private String mTraceId;
	/**
	 * 默认构造函数.
	 */
	protected RestDao() {
		// init() runs inside the constructor, so overrides of init(), isLanguageSensitive() and
		// getEntityClass() execute before the subclass's own fields are assigned.
		super();
		init();
	}

	/**
	 * 构造函数.
	 * 
	 * @param resourceId 唯一性Id.
	 */
	public RestDao(String resourceId) {
		super(resourceId);
		init();
	}
	/**
	 * 是否跟随平台 OS的语言变化.
	 * @return 默认为false
	 */
	protected boolean isLanguageSensitive(){
		// Read once, during construction, to build the default Api; a later change in the returned
		// value does not alter that Api.
		return false;
	}
	/**
	 * 初始化默认的 PendingQueue 配置.
	 */
	protected void init() {

		// Build the default Api names from the entity class. For example, com.x.User gives "com_x"
		// and "User", while a class with no package uses its simple name for both.
		Class<T> tclass = getEntityClass();
		String packageName = tclass.getSimpleName();
		if (tclass.getPackage() != null) {
			packageName = tclass.getPackage().getName().replace(".", "_");
		}

		Api api = new Api(packageName, tclass.getSimpleName(),isLanguageSensitive());

		// Pending requests are therefore enabled by default, with duplicates not allowed, no login
		// required and no effect-cache Api.
		this.enablePendingQueueForPost(api, false, false);
		
	}

	/**
	 * 开启PendingRequest 功能.
	 * 
	 * @param api
	 *            API信息
	 * @param pendingAllowDuplicate
	 *            是否允许重复提交
	 * @param needLoginToPost
	 *            是否需要成功登录后,才允许提交.
	 * @param effectCacheApi
	 *            PendingQueue取消成功后，对于效果缓存失败的处理.
	 */
	public void enablePendingQueueForPost(Api api,
			boolean pendingAllowDuplicate, boolean needLoginToPost,
			Api effectCacheApi) {
		// Overwrites every pending setting at once; a null effectCacheApi is stored as given.
		this.mEnablePendingRequest=true;
		this.mApi = api;
		this.mPendingAllowDuplicate = pendingAllowDuplicate;
		this.mNeedLoginToPost = needLoginToPost;
		this.mEffectCacheApi=effectCacheApi;

	}
	/**
	 * 开启PendingRequest 功能.
	 * 
	 * @param api
	 *            API信息
	 * @param pendingAllowDuplicate
	 *            是否允许重复提交
	 * @param needLoginToPost
	 *            是否需要成功登录后,才允许提交.
	 */
	public void enablePendingQueueForPost(Api api,
			boolean pendingAllowDuplicate, boolean needLoginToPost) {
		// Passing null here clears any effect-cache Api set earlier.
		this.enablePendingQueueForPost(api,
				pendingAllowDuplicate, needLoginToPost,null);
		
	}
	

	/**
	 * 关闭PendingRequest 功能.
	 * 
	 */
	public void disablePendingQueueForPost() {
		// Only the flag changes. The Api and other settings stay, and listing, counting and
		// deleting pending entries keep working.
		this.mEnablePendingRequest=false;
		
	}
	/**
	 * 修改对象(PUT方法).
	 * 
	 * @param uri
	 *            资源路径.
	 * @param objectData
	 *            更新数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R put(String uri, Object objectData,
			Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		// A fresh client is built per call. Only ResourceException is wrapped into DaoException;
		// other runtime exceptions pass through unchanged.
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		client.setObjectBody(objectData);
		try {
			return client.putAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 修改对象(PUT方法).
	 * 
	 * @param uri
	 *            资源路径.
	 * @param objectData
	 *            更新数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R put(String uri, Object objectData,
			Map<String, Object> queryParams, TypeReference<R> resultClass)
			throws DaoException {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		client.setObjectBody(objectData);
		try {
			// The raw response text is parsed with the shared JSON mapper, so generic result types
			// keep their element types.
			return jsonToObject(resultClass, client.put2());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 修改对象(PUT方法).
	 *
	 * @param data
	 *            更新数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public <R> R put(T data, Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		String uri = getResourceUri() + BACK_SLAH + getObjId();
		return put(uri, data, queryParams, resultClass);
	}

	/**
	 * 修改对象(PUT方法).
	 * 
	 * @param data
	 *            更新数据
	 * @param queryParams
	 *            查询参数.
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public String put(T data, Map<String, Object> queryParams)
			throws DaoException {

		return put(data, queryParams, String.class);
	}
	
	
	/**
	 * 获取对象数据(GET方法).
	 * 
	 * @param queryParams
	 *            查询参数.
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public T get(Map<String, Object> queryParams) throws DaoException {
		String uri = getResourceUri();
		// An empty or null id targets the resource URI itself, with no trailing slash.
		if (!TextUtils.isEmpty(getObjId())) {
			uri = uri + BACK_SLAH + getObjId();
		}
		// Reads T from the direct superclass's type argument. The cast throws ClassCastException
		// when the concrete class extends a non-generic DAO subclass, or when that argument is not
		// a plain class.
		Class<T> resultClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];

		return get(uri, queryParams, resultClass);
	}

	/**
	 * 获取对象数据(GET方法).
	 * 
	 * @param uri
	 *            资源路径.
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回本地类型
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	protected <R> R get(String uri, Map<String, Object> queryParams,
			Class<R> resultClass) throws DaoException {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		try {
			return client.getAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 获取对象数据(GET方法).
	 * 
	 * @param uri
	 *            资源路径.
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回本地类型
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R get(String uri, Map<String, Object> queryParams,
			TypeReference<R> resultClass) throws DaoException {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		try {
			return jsonToObject(resultClass, client.get());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * JSON对象反序列化成实体对象.
	 * 
	 * @param resultClass
	 *            返回类
	 * @param json
	 *            JSON对象
	 * @return 客户端本地对象类
	 * @throws DaoException
	 *             执行异常
	 */
	private <R> R jsonToObject(TypeReference<R> resultClass, String json)
			throws DaoException {
		LogUtil.debug(getClass(), "toObject start");
		R object;
		try {
			object = JsonData.getMapper().readValue(json, resultClass);
		} catch (IOException e) {
			LogUtil.warn(TAG, e.getMessage());
			// Parse failures are reported with code 0 and the parser message, not as a wrapped
			// ResourceException.
			throw new DaoException(0, e.getMessage());
		}
		LogUtil.debug(getClass(), "toObject end");
		return object;
	}

	/**
	 * 提交数据.
	 * 
	 * @param uri
	 *            资源路径.
	 * @param objectData
	 *            提交数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R post(String uri, Object objectData,
			Map<String, Object> queryParams, TypeReference<R> resultClass)
			throws DaoException {

		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		client.setObjectBody(objectData);
		try {
			return jsonToObject(resultClass, client.post2());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 提交数据.
	 * 
	 * @param uri
	 *            资源路径.
	 * @param objectData
	 *            提交数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R post(String uri, Object objectData,
			Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {

		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		client.setObjectBody(objectData);
		try {
			return client.postAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 提交数据.
	 * 
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public <R> R post(T data, Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		// POST targets the resource URI; the object id is not used.
		String uri = getResourceUri();
		return post(uri, data, queryParams, resultClass);
	}

	/**
	 * 提交数据.
	 * 
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public String post(T data, Map<String, Object> queryParams)
			throws DaoException {
		// String.class returns the response body as text.
		return post(data, queryParams, String.class);
	}

	/**
	 * 添加到PendingQueue队列.
	 * 
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数
	 * @param key
	 *            Pending key.
	 * @param referenceType
	 *            Reference Type.
	 * @return 是否成功放入Pending Queue.
	 */
	public boolean postWithPendingQueue(T data, Map<String, Object> queryParams,
			String key,String referenceType) {

		String uri = getResourceUri();
		return postWithPendingQueue(uri, data, queryParams, key,referenceType);
	}

	/**
	 * 添加到PendingQueue队列.
	 * 
	 * @param uri
	 *            资源路径.
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数
	 * @param key
	 *            Pending key.
	 * @param referenceType
	 *            Reference Type.
	 * @return 是否成功放入Pending Queue.
	 */
	protected boolean postWithPendingQueue(String uri, T data,
			Map<String, Object> queryParams, String key,String referenceType) {

		// Pending posts use HttpClientInterfaceImpl with only the URI, params and body;
		// getCAString() and getProtocol() are not applied to them.
		HttpClientInterface client = getPostClient(uri, data, queryParams);
		client.setMethod("POST");
		// Returns false without queuing when pending requests are disabled.
		return sendPendingRequest(client, key,referenceType);
	}

	/**
	 * 添加到PendingQueue队列.
	 * 
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数
	 * @param key
	 *            Pending key.
	 * @return 是否成功放入Pending Queue.
	 */
	public boolean postWithPendingQueue(T data, Map<String, Object> queryParams,
			String key) {
		return postWithPendingQueue(data, queryParams, key,DEFAULT_REFERENCE_TYPE);
	}

	/**
	 * 获取Post提交类(用于放入pending queue).
	 * 
	 * @param uri
	 *            资源路径.
	 * @param data
	 *            提交数据
	 * @param queryParams
	 *            查询参数.
	 * @return 返回客户端对象.
	 */
	private HttpClientInterface getPostClient(String uri, T data,
			Map<String, Object> queryParams) {

		HttpClientInterfaceImpl client = new HttpClientInterfaceImpl(uri);
		client.addParams(queryParams);
		client.setBody(data);
		return client;
	}

	/**
	 * 提交PendingQueue客户端对象至PendingQueue处理.
	 * 
	 * @param client
	 *            客户端对象
	 * @param key
	 *            关键字.
	 * @param referenceType
	 *            Reference Type.
	 * @return 是否成功.
	 */
	private boolean sendPendingRequest(HttpClientInterface client, String key,String referenceType) {
		if(!this.mEnablePendingRequest){
			 LogUtil.info(this.getClass(), "PendingRequest not enable , please call enablePendingQueueForPost() first ");
			return false;
		}
		// A new manager is built per call from the current fields, so setter changes take effect
		// on the next post.
		PendingRequestManager pendingManager = PendingRequestManager
				.createWithRefAndRetry(mApi,referenceType,mPendingAllowDuplicate);
		pendingManager.setNeedLogin(mNeedLoginToPost);
		// May be null, either from the three-argument enable overload or from
		// setEffectCacheApi(null).
		pendingManager.setCallerApi(mEffectCacheApi);
		return pendingManager.sendOrQueue(client, key);
	}

	/**
	 * 获取PendingRequest 数据列表.
	 * 
	 * @param referenceType
	 *            reference Type.
	 * @param pageNo
	 *            分页查询页码.
	 * @param pageSize
	 *            分布查询每页条数
	 * @return 数据列表.
	 */
	public List<T> listPendingRequest(String referenceType,int pageNo, int pageSize) {
		// Neither this method nor the count and delete methods check the enable flag; they only
		// need mApi.
		List<Map<String, Object>> maps = PendingRequestManager
				.createWithRefAndRetry(mApi,referenceType,mPendingAllowDuplicate).listPending(
						pageNo, pageSize);
		Class<T> resultClass = getEntityClass();
		List<T> list = new ArrayList<T>();
		// Each pending entry is converted into the entity class, in the order listPending returns.
		for (Map<String, Object> map : maps) {
			list.add(JsonConverter.convert(map, resultClass));
		}
		return list;
	}
	/**
	 * 获取PendingRequest 数据列表.
	 * 
	 * @param pageNo
	 *            分页查询页码.
	 * @param pageSize
	 *            分布查询每页条数
	 * @return 数据列表.
	 */
	public List<T> listPendingRequest(int pageNo, int pageSize) {
		return listPendingRequest(DEFAULT_REFERENCE_TYPE, pageNo, pageSize);
	}
	/**
	 * 获取PendingRequest 记录数.
	 *
	 * @param referenceType
	 *            reference type
	 * @return 记录数.
	 */
	public int getPendingRequestCount(String referenceType) {
		return PendingRequestManager.createWithRefAndRetry(mApi,referenceType,mPendingAllowDuplicate)
				.countPending();
	}
	/**
	 * 获取PendingRequest 记录数.
	 * 
	 * @return 记录数.
	 */
	public int getPendingRequestCount() {
		return getPendingRequestCount(DEFAULT_REFERENCE_TYPE);
	}
	/**
	 * 根据 Reference Type 删除记录.
	 * @param referenceType
	 *            Reference Type.
	 */
	public void deletePendingRequestByReferenceType(String referenceType) {
		// The reference type both selects the manager and names the entries to remove.
		PendingRequestManager.createWithRefAndRetry(mApi,referenceType,mPendingAllowDuplicate)
				.removeByRef(referenceType);
	}
	/**
	 * 根据 Reference Type 删除记录.
	 * 
	 */
	public void deletePendingRequestByReferenceType() {
		deletePendingRequestByReferenceType(DEFAULT_REFERENCE_TYPE);
	}
	
	/**
	 * 根据Pending表格的索引字段删除记录.
	 * @param pendingKey
	 *            Pending key.
	 */
	public void deletePendingRequestByKey(String pendingKey) {
		PendingRequestManager.createWithoutRef(mApi,mPendingAllowDuplicate)
				.removeByKey(pendingKey);
	}
	/**
	 * 修改数据(PATCH方法).
	 * 
	 * @param paramMap
	 *            修改参数
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R patch(String uri, Map<String, Object> paramMap,
			Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		// PATCH sends only the given map as the body, not a whole entity.
		client.setObjectBody(paramMap);
		try {
			return client.patchAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}

	}

	/**
	 * 修改对象(PATCH方法).
	 * 
	 * @param uri
	 *            资源路径
	 * @param objectData
	 *            更新数据
	 * @param queryParams
	 *            查询参数.
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R patch(String uri, Map<String, Object> objectData,
			Map<String, Object> queryParams, TypeReference<R> resultClass)
			throws DaoException {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		client.setObjectBody(objectData);
		try {
			return jsonToObject(resultClass, client.patch2());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 修改数据(PATCH方法).
	 * 
	 * @param paramMap
	 *            修改参数
	 * @param queryParams
	 *            查询参数
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public <R> R patch(Map<String, Object> paramMap,
			Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		// Same URI rule as put: the id is appended even when empty.
		String uri = getResourceUri() + BACK_SLAH + getObjId();
		return patch(uri, paramMap, queryParams, resultClass);
	}

	/**
	 * 修改数据(PATCH方法).
	 * 
	 * @param paramMap
	 *            修改参数
	 * @param queryParams
	 *            查询参数
	 * @return 返回Restful接口的返回内容
	 * @throws DaoException
	 *             请求操作异常
	 */

	@Override
	public String patch(Map<String, Object> paramMap,
			Map<String, Object> queryParams) throws DaoException {
		return patch(paramMap, queryParams, String.class);

	}

	
	/**
	 * DELETE操作.
	 * 
	 * @param uri
	 *            资源路径
	 * @param queryParams
	 *            查询参数
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容
	 * @throws DaoException
	 *             请求操作异常
	 */
	protected <R> R delete(String uri, Map<String, Object> queryParams,
			Class<R> resultClass) throws DaoException {

		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		try {
			return client.deleteAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}

	}
	
	/**
	 * DELETE操作.
	 * 
	 * @param queryParams
	 *            查询参数
	 * @param resultClass
	 *            返回客户端本地对象类
	 * @return 返回Restful接口的返回内容
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public <R> R delete(Map<String, Object> queryParams, Class<R> resultClass)
			throws DaoException {
		String uri = getResourceUri() + BACK_SLAH + getObjId();
		return delete(uri, queryParams, resultClass);
	}

	/**
	 * 删除对象数据(DELETE方法).
	 * 
	 * @param queryParams
	 *            查询参数.
	 * @return 返回Restful接口的返回内容.
	 * @throws DaoException
	 *             请求操作异常
	 */
	@Override
	public String delete(Map<String, Object> queryParams) throws DaoException {
		return delete(queryParams, String.class);
	}
	/**
	 * 获取资源路径.
	 *
	 * @return 资源路径.
	 */
	/**
	 * 带请求选项（如 _maf_no_authorization）的 GET.
	 */
	protected <R> R get(String uri, Map<String, Object> queryParams, Class<R> resultClass,
			Map<String, Object> options) throws DaoException {
		ClientResource client = newClient(uri, queryParams, null, options);
		try {
			return client.getAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 带请求选项的 POST.
	 */
	protected <R> R post(String uri, Object objectData, Map<String, Object> queryParams,
			Class<R> resultClass, Map<String, Object> options) throws DaoException {
		ClientResource client = newClient(uri, queryParams, objectData, options);
		try {
			return client.postAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 带请求选项的 PUT.
	 */
	protected <R> R put(String uri, Object objectData, Map<String, Object> queryParams,
			Class<R> resultClass, Map<String, Object> options) throws DaoException {
		ClientResource client = newClient(uri, queryParams, objectData, options);
		try {
			return client.putAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 带请求选项的 PATCH.
	 */
	protected <R> R patch(String uri, Map<String, Object> objectData, Map<String, Object> queryParams,
			Class<R> resultClass, Map<String, Object> options) throws DaoException {
		ClientResource client = newClient(uri, queryParams, objectData, options);
		try {
			return client.patchAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 带请求选项的 DELETE.
	 */
	protected <R> R delete(String uri, Map<String, Object> queryParams, Class<R> resultClass,
			Map<String, Object> options) throws DaoException {
		ClientResource client = newClient(uri, queryParams, null, options);
		try {
			return client.deleteAs(resultClass);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}

	private ClientResource newClient(String uri, Map<String, Object> queryParams, Object objectData,
			Map<String, Object> options) {
		ClientResource client = new ClientResource(uri, getCAString(), getProtocol());
		client.addPathParams(queryParams);
		if (objectData != null) {
			client.setObjectBody(objectData);
		}
		client.setOptions(options);
		mTraceId = client.getTraceId();
		return client;
	}

	/**
	 * 最近一次带选项请求的 trace id.
	 */
	public String getTraceId() {
		return mTraceId;
	}

	protected abstract String getResourceUri();
	/**
	 * 获取CA证书签名.
	 *
	 * @return CA证书签名.
	 */
	protected String getCAString(){
		// This default null is passed to every ClientResource built in this class; override it to
		// supply a value.
		return null;
	}
	/**
	 * 协议Header.
	 *
	 * @return 协议Header.
	 */
	protected String getProtocol(){
		return null;
	};
	public Api getApi() {
		return mApi;
	}
	/**
	 * Replaces the Api used by all later pending calls without changing the enable flag.
	 */
	public void setApi(Api api) {
		this.mApi = api;
	}
	public Api getEffectCacheApi() {
		return mEffectCacheApi;
	}

	public void setEffectCacheApi(Api effectCacheApi) {
		this.mEffectCacheApi = effectCacheApi;
	}
	public boolean isPendingAllowDuplicate() {
		return mPendingAllowDuplicate;
	}

	public void setPendingAllowDuplicate(boolean pendingAllowDuplicate) {
		this.mPendingAllowDuplicate = pendingAllowDuplicate;
	}
	
	public boolean isNeedLoginToPost() {
		return mNeedLoginToPost;
	}

	public void setNeedLoginToPost(boolean needLoginToPost) {
		this.mNeedLoginToPost = needLoginToPost;
	}

}
