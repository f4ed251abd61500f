package com.nd.smartcan.webview.webinterface;

/**
 * 基础分发器
 * */
public interface IBaseDispatcher {
	/**
	 * 触发navtive发布的事件
	 * 
	 * @param eventType
	 *            事件类型
	 * @param data
	 *            事件数据
	 * @return true - 成功；false - 失败
	 * */
	boolean triggerEvent(String eventType, Object data);

}
