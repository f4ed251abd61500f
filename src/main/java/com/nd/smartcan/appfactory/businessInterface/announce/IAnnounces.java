/*
 * Exposes three separate announce lists: local H5, online H5 and native. Any of them may be null
 * or empty when nothing of that kind is configured.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import java.util.List;

public interface IAnnounces {

	/**
	 * 获取当前本地H5声明接口信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的声明接口列表信息
	 */
	List<AnnounceLocalH5> getLocalH5List();

	/**
	 * 获取当前在线H5声明接口信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的声明接口列表信息
	 */
	List<AnnounceOnlineH5> getOnlineH5List();
	
	/**
	 * 获取当前本地Native声明接口信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的声明接口列表信息
	 */
	List<AnnounceNative> getNativeList();

}
