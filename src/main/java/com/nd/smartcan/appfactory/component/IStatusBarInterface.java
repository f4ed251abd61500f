package com.nd.smartcan.appfactory.component;

/**
 * 自定义状态栏颜色需要实现的接口
 */
public interface IStatusBarInterface {

	/**
	 * 返回状态栏颜色值
	 */
	int getStatusBarColor();
}
