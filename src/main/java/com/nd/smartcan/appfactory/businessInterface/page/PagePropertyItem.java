/*
 * Describes one tab entry: display text, target page and an unselected/selected icon pair. The
 * flag-like values mStick and mNotSwitchTab are stored as strings that callers must interpret, and
 * mParam starts null.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 页面参数
 */
public class PagePropertyItem {
	/**
	 * 名称
	 */
	public String mText = "";
	/**
	 * 为页面对象名
	 */
	public String mPage = "";
	/**
	 * 未选中态的图标
	 */
	public String mImage = "";
	/**
	 * 选中态的图标
	 */
	public String mImageSelected = "";

	/**
	 * 是否显示粘性按钮
	 */
	public String mStick = "";
	/**
	 * 是否不需要切换选项卡
	 */
	public String mNotSwitchTab = "";
	/**
	 * page的参数
	 */
	public Map<String, String> mParam;

	public PagePropertyItem() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
