package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * Http服务Js专用Dao接口
 *
 */
public interface IJSHttpCacheBaseDao {
    /**
     * list方式获取数据,采用异步方法
     *
     * @param apiId
     * @param listener
     * @param requestUri
     * @param ignoreCache
     * @param params
     */
    public void list(String apiId, IJSDataRetrieveListener listener, String requestUri, String search, boolean ignoreCache, String params) throws DaoException;

    /**
     * list方式获取数据，采用同步方法
     *
     * @param apiId
     * @param requestUri
     * @param ignoreCache
     * @param params
     * @return
     * @throws DaoException
     */
    public String list(String apiId, String requestUri, String search, boolean ignoreCache, String params) throws DaoException;
    //获取list,从本地缓存
    public List<String> searhListCache(String condition, int offset, int length, String params);

    /**
     * get方式获取数据,采用异步方法
     *
     * @param apiId
     * @param listener
     * @param objId
     * @param ignoreCache
     * @param params
     * @throws DaoException
     */
    public void get(String apiId, IJSDataRetrieveListener listener, String objId, boolean ignoreCache, String params) throws DaoException;

    /**
     * get方式获取数据,采用同步方法
     *
     * @param objId
     * @param ignoreCache
     * @param params
     * @return
     * @throws DaoException
     */
    public String get(String objId, String objIdKey ,boolean ignoreCache, String params) throws DaoException;

    //清除缓存
    public void clearListCache();
    /**
     * Unlike list and get, the cache methods take no apiId, so an implementation must already be
     * bound to the API whose cache they clear.
     */
    public void clearDetailCache();

    //获取detail,直接本地缓存
    public String getFromListCache();

    //回收重用
    void recycle();
}
