/*
 * Supplies the configured Widget list, which may be null when none is configured.
 */
package com.nd.smartcan.appfactory.businessInterface.Widget;

import java.util.List;

public interface IWidgets {

	/**
	 * 获取Widget组件配置列表信息
	 * @return 如果appfactory.xml文件中有配置Widget组件，那么该值有有效值；否则无效值（null）
	 */
	List<Widget> getWidgets();
}
