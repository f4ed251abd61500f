package com.nd.smartcan.datalayer.cache;

/**
 * 缓存模式
 */
enum CacheMode {
	/**
	 * 列表模式缓存
	 */
	listCache,

	/**
	 * 详情模式缓存
	 */
	detailCache,

}
