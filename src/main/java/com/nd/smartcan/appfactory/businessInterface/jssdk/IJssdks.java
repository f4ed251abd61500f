/*
 * Supplies the JS SDK configuration as a string-to-string map.
 */
package com.nd.smartcan.appfactory.businessInterface.jssdk;

import java.util.Map;

public interface IJssdks {

	/**
	 * 获取当前JsSdk的配置信息
	 * @return 当前JsSdk的配置信息集合
	 */
	Map<String, String> getJssdkMap();
}
