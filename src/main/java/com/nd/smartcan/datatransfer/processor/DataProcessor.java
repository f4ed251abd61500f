/*
 * Contract for one download: processData fetches fullUrl into folder for a task, while
 * createResult and wrapResult build the value handed back.
 */
package com.nd.smartcan.datatransfer.processor;

import com.nd.smartcan.datatransfer.task.DownloadTask;

import java.util.Map;

public interface DataProcessor {

	Object processData(String fullUrl, String folder, DownloadTask task, Object cookie,
				  Map<String,Object> requestHeader,
				  Object userData) throws Exception;
	/**
	 * 获得下载文件的返回值
	 */
	Object createResult();

	/**
	 * 返回结果中每个item的包装
	 * @param entrys
	 */
	public Object wrapResult(Object entrys);

}
