/*
 * Supplies the configured static pages and the single tab bar definition; either result may be
 * null when it is not configured.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import java.util.List;

public interface IPages {

	/**
	 * 获取静态页面配置列表的信息
	 * @return 如果appfactory.xml文件中有配置静态页面，那么该值有有效值；否则无效值（null）
	 */
	List<Page> getPageList();
	
	
	/**
	 * 获取TabBar的配置信息
	 * @return 如果appfactory.xml文件中有配置TabBar，那么该值有有效值；否则无效值（null）
	 */
	PageTab getPageTab();
	
}
