/*
 * Supplies the ComponentAndroid entries of the current configuration.
 */
package com.nd.smartcan.appfactory.businessInterface.component;

import java.util.List;

public interface IComponents {

	/**
	 * 获取当前组件配置信息
	 * @return 当前组件配置信息集合
	 */
	List<ComponentAndroid> getComponentList();
	
}
