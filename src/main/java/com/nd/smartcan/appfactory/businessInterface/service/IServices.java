/*
 * Supplies the ServiceComponent entries configured for components.
 */
package com.nd.smartcan.appfactory.businessInterface.service;

import java.util.List;

public interface IServices {
	/**
	 * 获取当前组件的服务配置信息
	 * @return 当服务也配置信息列表
	 */
	List<ServiceComponent> getServiceList();

}
