/*
 * Groups the tab bar's component, page name, template and PageProperties. mComponent and
 * mPageProperties start null, so readers must handle a tab bar without properties.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class PageTab {
	/**
	 * 组件配置
	 */
	public Component mComponent = null;
	/**
	 * 页面名字
	 */
	public String mPageName = "";
	/**
	 * 页面尺寸
	 */
	public String mTemplate = "";
	/**
	 * tab配置
	 */
	public PageProperties mPageProperties = null;

	public PageTab() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
