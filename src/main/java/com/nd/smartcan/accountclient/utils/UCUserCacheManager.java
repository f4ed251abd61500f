/*
 * Keeps an in-memory LRU cache of User objects keyed by uid for the signed-in account, reached
 * through a lazily created singleton. Lookups check memory first. On a miss they load from the
 * local user cache or the user DAO and store any non-null result. Every cache access except
 * clearMemory first compares the current user ID and empties the cache when it has changed.
 */
package com.nd.smartcan.accountclient.utils;

import android.support.v4.util.LruCache;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 对user的缓存类
 * 
 */
public class UCUserCacheManager {
	/**
	 * LruCache counts each entry as 1 unless sizeOf is overridden, so this caps the number of
	 * users held.
	 */
	static final int MAX_SIZE = 100000; /* 单位：个数 */
	private static final String UC_REALM = "uc.sdp.nd";
	
	/**
	 * 单例
	 */
	private static volatile UCUserCacheManager sInstance = null;
	
	/**
	 * 内存缓存
	 */
	private LruCache<Long,User> mUserLruCache = new LruCache<Long,User>(MAX_SIZE);
	/**
	 * Starts at 0, so the first access evicts nothing from the empty cache and records the real
	 * current user ID.
	 */
	private long mCurrentUserId = 0;
	
	public static UCUserCacheManager getInstance(){
		if(null == sInstance){
			synchronized (UCUserCacheManager.class) {
				// The second check inside the lock stops two threads that both saw null from
				// creating two instances; volatile publishes the fully built object.
				if(null == sInstance){
					sInstance = new UCUserCacheManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 获取内存缓存
	 * 
	 * @return
	 */
    protected LruCache<Long,User> getUserLruCache()
    {
		// 如果当前用户有变化，清空内存缓存
		if(UCManager.getInstance().getCurrentUserId() != mCurrentUserId ){
			mUserLruCache.evictAll();
			mCurrentUserId = UCManager.getInstance().getCurrentUserId();
		}
		
		return mUserLruCache;
    }
	
	/**
	 * 在内存中查找user信息，没有返回null
	 * 
	 * @param uid
	 * @return
	 */
	public User userInfoFromMemoryWithUid(long uid)
	{
		return getUserLruCache().get(uid);
	}
	
	/**
	 * 在数据中查找user信息，没有返回null，并且存入memory中
	 * 
	 * @param uid
	 * @return
	 */
	public User userInfoFromDBWithUid(long uid)
	{
		User userDetail = userInfoFromMemoryWithUid(uid);
		if (userDetail == null)
		{
			userDetail = User.getUserDetailFromCache(uid, UC_REALM);
			updateUserInfo(userDetail);
		}
		return userDetail;
	}
	
	/**
	 * 同步查询user信息，先查找memory，没有时通过UserDao获取并存入memory中
	 * 
	 * @param uid
	 * @return
	 * @throws DaoException
	 */
	public User userInfoSyncWithUid(long uid) throws DaoException
	{
		User userDetail = userInfoFromMemoryWithUid(uid);
		if (userDetail == null)
		{
			userDetail = UCDaoFactory.getInstance().newUserDao().get(uid, UC_REALM, false);
			updateUserInfo(userDetail);
		}
		return userDetail;
	}
	
	/**
	 * 请求网络获取userInfo
	 * 
	 * @param uid
	 * @return
	 * @throws DaoException
	 */
	public User userInfoFromNetSyncWithUid(long uid) throws DaoException
	{
		// Skips the memory lookup and passes true where userInfoSyncWithUid passes false, then
		// overwrites any cached entry with the result.
		User userDetail = UCDaoFactory.getInstance().newUserDao().get(uid, UC_REALM, true);
		updateUserInfo(userDetail);
		return userDetail;
	}
	
	/**
	 * 更新uid对应user缓存
	 * 
	 * @param userDetail
	 */
	public void updateUserInfo(User userDetail)
	{
		if (userDetail != null)
		{
			getUserLruCache().put(userDetail.getUid(), userDetail);
		}
	}
	
	/**
	 * 移除指定uid对应内存中user的信息
	 * 
	 * @param uid
	 */
	public void removeUserInfoWithUid(long uid)
	{
		getUserLruCache().remove(uid);
	}
	
	/**
	 * LruCache.evictAll() This method can be used to clear the cache.
	 */
	public void clearMemory() {
		mUserLruCache.evictAll();
	}
	
}
