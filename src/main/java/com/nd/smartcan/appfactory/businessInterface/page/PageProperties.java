/*
 * Describes a tab bar's contents. mItems and mOptions are separate PagePropertyItem lists that are
 * both null until set, and mPageDisplay holds visibility as text.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 页面属性
 */
public class PageProperties {
	/**
	 * 页面参数
	 */
	public List<PagePropertyItem> mItems;
	/**
	 * 页面参数
	 */
	public List<PagePropertyItem> mOptions;
	/**
	 * 是否隐藏
	 */
	public String mPageDisplay = "";

	public PageProperties() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
