package com.nd.smartcan.webview.webinterface;

import java.util.Map;

/**
 * 提供将java对象注入web端的 API的接口定义.
 */
public interface IBridge {
    /**
     * JsBridge注入成功的回调接口.
	 */
	public interface BridgeListener {
		/**
		 * 注入成功时，回调此接口
		 */
		void onBridgeInjectSuccess();
	}
	
	/**
	 * 注册 JsBridge注入成功的回调接口 .
	 *
	 * @param listener the listener
	 */
	void listenBridgeJS(BridgeListener listener);
	
	/**
	 * 取消注册 JsBridge注入成功的回调接口 .
	 *
	 * @param listener the listener
	 */
	void stopListenBridgeJs(BridgeListener listener);
	
	/**
	 * 注入 Bridge 对象到 JS中的方法 .
	 *
	 * @param name       注入到JS中value对象的名字
	 * @param injectValue 注入到JS中的对象
	 */
	void injectToJs(String name, Object injectValue);
	
	/**
	 * 注入 Bridge 对象到 JS中的方法 .
	 *
	 * @param map 注入到JS中的对象
	 */
	void injectToJs(Map<String, Object> map);
	
	/**
     * 向JS注入Context的关联对象.
	 *
	 * @param key   the key
	 * @param value the value
	 */
	void injectContextObject(String key, Object value);
	
}
