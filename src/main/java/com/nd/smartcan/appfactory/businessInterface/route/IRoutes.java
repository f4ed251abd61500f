/*
 * Supplies route declarations as a map keyed by service id.
 */
package com.nd.smartcan.appfactory.businessInterface.route;

import java.util.Map;

public interface IRoutes {
	
	/**
	 * 获取当前服务声明信息
	 * @return 前服务声明信息结构符（service-id,service）
	 */
	Map<String, String> getRouteMap();

}
