/*
 * Sets the user lookups shared by the server-backed UserCacheDao and the locally cached
 * UserIncrementCacheDao: node listings and searches, organisation listings, single and batch
 * detail, current node changes and synchronisation.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 用户数据访问接口
 */
public interface UserDao {
	/**
	 * 获取组织节点成员
	 */
	public List<User> list(long orgId, long nodeId, int count, int page) throws DaoException;

	public List<User> search(String key,long orgId, long nodeId, int count, int page) throws DaoException;

    /**
     * 根据账号搜索
     * @param filteringRange 搜索范围，为空时搜索全部
     */
    public List<User> search(String key, String filteringRange, long orgId, long nodeId, int count, int page) throws DaoException;

	/**
	 * 根据关键字搜索用户
	 */
	public List<User> search(String key, int count, int page) throws DaoException;

	/**
	 * 获取组织节点成员详情
	 */
	public User get(long userId, String realm) throws DaoException;
	/**
	 * forceStream is handed to the framework get in UserCacheDao; UserIncrementCacheDao treats
	 * true as skip the local store.
	 */
	public User get(long userId, String realm, boolean forceStream) throws DaoException;

	/**
	 * Batch detail for many ids; both implementations return an empty list for a null or empty
	 * array.
	 */
	public List<User> getUserInfo(long[] arrayId, String realm) throws DaoException;

	public List<User> listAll(long orgId, int count, int page, boolean forceStatus) throws DaoException;

	/**
	 * 设置当前节点
	 */
	public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException;

	/**
	 * 手动触发更新
	 */
	public void triggerSynchronize(long orgId) throws DaoException;

	public User getUserDetailFromCache(long uid, String realmName);

	/**
	 * Asynchronous form: the user arrives at the listener instead of being returned.
	 */
	public void getUserInfo(long uid, String realm, boolean forceStream, IDataRetrieveListener<User> dataRetrieveListener);
}
