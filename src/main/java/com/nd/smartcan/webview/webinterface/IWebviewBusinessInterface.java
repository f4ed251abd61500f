package com.nd.smartcan.webview.webinterface;

import android.app.Activity;

/**
 * webview 显示、退出全屏业务接口.
 */
public interface IWebviewBusinessInterface {
	/**
	 * 进入全屏显示 .
	 */
	void enterFullScreen();
	
	/**
	 * 退出全屏显示 .
	 */
	void exitFullScreen();
	
	/**
	 * 返回webview所在的activity .
	 * @return activity
	 */
	Activity getActivity();
	
	/**
	 * 是否全屏显示 .
	 *
	 * @return isFullScreen
	 */
	boolean isFullScreen();
}
