/*
 * Builds and initialises CacheProxy instances. getInstance chooses the implementation from the
 * factory string: empty gives CacheProxyImpl; a name ending in ".js" instantiates the class set by
 * setJsImplement and passes the name as the "js_parser" option; any other name is resolved through
 * the registry or Class.forName. The init methods then set list or detail cache mode, or leave the
 * default, and call init with the HTTP wrapper and API. Instantiation failures are only logged,
 * and the result is null.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 构建缓存代理工厂
 */
@SuppressLint("DefaultLocale")
public class CacheProxyFactory {
	/**
	 * Must be set before any ".js" factory is used. If it is null, the NullPointerException is
	 * caught below, logged, and null is returned.
	 */
	private static Class<?> mJsImplement;
	/**
	 * Registered classes are keyed by lower-case name, so lookups ignore case.
	 */
	private static Map<String, Object> mCacheProxyClassList = new HashMap<String, Object>();

	protected static CacheProxy getInstance(String className){
		CacheProxy result = null;

		if(StringUtils.isEmpty(className)){
			result = new CacheProxyImpl();
		}else if(className.endsWith(".js")){
			try {
				result = (CacheProxy)mJsImplement.newInstance();
				result.setOptionalParam("js_parser", className);
			} catch (Exception e) {
				LogUtil.error(CacheProxyFactory.class, "invalid cacheproxy js implement");
			}
		}else{
			Class<?> c = getCacheProxyClass(className);
			try {
				// A class that is unresolved (null here) or has no accessible no-arg constructor
				// lands in the catch, so the method returns null.
				result = (CacheProxy)c.newInstance();
			} catch (Exception e) {
                LogUtil.error(CacheProxyFactory.class,
                        "Create CacheProxy instance for type:" + className);
			}
		}
		return result;
	}

	/**
	 * 构造列表请求缓存代理
	 * @param httpClient http请求包装
	 * @param api api
	 * @return CacheProxy代理
	 */
	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpClient, Api api){
		return initListRequestWithHttpWrapper(httpClient, api, null);
	}

	/**
	 * 构造列表请求缓存代理
	 * @param httpClient http请求包装
	 * @param api api
	 * @param factory 响应解析实现
	 * @return CacheProxy代理
	 */
	public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpClient, Api api, String factory){
		CacheProxy result = getInstance(factory);
		if (result == null) {
			return null;
		}
		result.setCacheMode(CacheMode.listCache);
		result.init(httpClient, api);
		return result;
	}

	/**
	 * 构造详情请求缓存代理
	 * @param httpClient http请求包装
	 * @param api api
	 * @return CacheProxy代理
	 */
	public static CacheProxy  initDetailRequestWithHttpWrapper(HttpWrapper httpClient, Api api){
		return initDetailRequestWithHttpWrapper(httpClient, api, null);
	}


	/**
	 * 构造详情请求缓存代理
	 * @param httpClient http请求包装
	 * @param api api
	 * @param factory 响应解析实现
	 * @return CacheProxy代理
	 */
	public static CacheProxy  initDetailRequestWithHttpWrapper(HttpWrapper httpClient, Api api, String factory){
		CacheProxy result = getInstance(factory);
		if (result == null) {
			return null;
		}
		result.setCacheMode(CacheMode.detailCache);
		result.init(httpClient, api);
		return result;
	}

	public static CacheProxy initWithHttpWrapper(HttpWrapper httpClient, Api api){
		return initWithHttpWrapper(httpClient, api, null);
	}

	/**
	 * 构造通用的缓存代理
	 * @param httpClient http请求包装
	 * @param api api
	 * @param factory 响应解析实现
	 * @return CacheProxy代理
	 */
	public static CacheProxy initWithHttpWrapper(HttpWrapper httpClient, Api api, String factory){
		CacheProxy result = getInstance(factory);
		if (result == null) {
			return null;
		}
		// No cache mode is set here, so the proxy keeps whatever mode it has by default.
		result.init(httpClient, api);
		return result;
	}

	/**
	 * 设置js解析实现
	 * @param c 缓存实现
	 */
	public static void setJsImplement(Class<?> c){
		mJsImplement = c;
	}

	public static Class<?> getCacheProxyClass(String className){
		Class<?> c = null;
		// Registered names match in any case, e.g. registering "MyProxy" is found by "myproxy".
		// Class.forName needs the exact fully qualified name and returns null, with a warning,
		// when it fails.
		Object registered = mCacheProxyClassList.get(className.toLowerCase());
		if (registered instanceof Class) {
			return (Class<?>) registered;
		}
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			LogUtil.warn(CacheProxyFactory.class, "" + e.getMessage());
		}
		return c;
	}

	public static void registerCacheProxyClass(String className, Class<?> c){
		mCacheProxyClassList.put(className.toLowerCase(), c);
	}
}
