/*
 * Contract for a handler of one kind of page URI. A handler is initialized with arguments and
 * later torn down. Between those calls it opens a page, builds a page wrapper, or opens a page
 * with a result callback, each from a PageUri.
 */
package com.nd.smartcan.appfactory.vm;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/**
 * 资源协议接口
 * 实现IResourceProtocol的有PluginManager
 *
 */
public interface IResourceProtocol {

	/**
	 * 初始化，传入参数
	 */
	void initialize(Map<String, Object> args);

	/**
	 * 反初始化
	 */
	void onDestroy();


	/**
	 * 打开页面
	 */
	void goPage(Context context, PageUri pageUri);

	/**
	 * 获得页面
	 */
	PageWrapper getPage(Context context, final PageUri pageUri);

	/**
	 * 打开页面并回调结果
	 */
	void goPageForResult(final PageUri pageUri, ICallBackListener callBackListener);

	/**
	 * May return null, as PluginManager does.
	 */
	IEventCenterManager getEventCenterManager();
}
