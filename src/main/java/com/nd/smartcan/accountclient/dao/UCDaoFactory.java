/*
 * Creates the DAOs for organizations, nodes and users, choosing between the remote cache and the
 * local incremental cache. The single, lazily created instance holds two flags set through the
 * fluent withLocal and withSynchronized. The no-argument creators pick the incremental versions
 * only when both flags are true, and since mIsLocal starts false they default to the remote ones.
 * A NewDao set through setNewDao takes over node and user creation, with UcNewDao as the fallback,
 * while organization DAOs are always built here.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.commons.util.log.LogUtil;

/**
 * UC请求数据源工厂类
 */
final public class UCDaoFactory {

	/**
	 * Hook for supplying custom node and user DAOs; the flag says whether the local incremental
	 * version is wanted.
	 */
	public interface NewDao {

		public UserDao newUserDao(boolean needLocalIncrement);

		public OrgNodeDao newOrgNodeDao(boolean needLocalIncrement);

	}
	
	/**
	 * A non-static inner class, so it needs an enclosing factory; the constructor creates the
	 * single default instance.
	 */
	public class UcNewDao implements NewDao {

		@Override
		public UserDao newUserDao(boolean needLocalIncrement) {
			// true gives the incremental cache and false the remote one; both are returned as
			// UserDao.
			return (UserDao) (needLocalIncrement ? new UserIncrementCacheDao() : new UserCacheDao());
		}

		@Override
		public OrgNodeDao newOrgNodeDao(boolean needLocalIncrement) {
			return (OrgNodeDao) (needLocalIncrement ? new OrgNodeIncrementCacheDao() : new OrgNodeCacheDao());
		}

	}

	private static final String TAG = "UCDaoFactory";
	private static UCDaoFactory mInstance = null;
	private boolean mIsLocal = false;
	/**
	 * Starts true, so withLocal(true) alone is enough to switch the no-argument creators to the
	 * incremental caches.
	 */
	private boolean mSynchronized = true;
	/**
	 * Optional override; null until setNewDao is called.
	 */
	private NewDao mNewDao;
	private NewDao mDefaultNewDao = null;
	
	private UCDaoFactory() {
		mDefaultNewDao = new UcNewDao();
	}
	
	/**
	 * 获取unique instance
	 */
	public static UCDaoFactory getInstance() {

		// Created on the first call; later calls return the same object and its flags.
		if (mInstance == null) {
			mInstance = new UCDaoFactory();
		}

		return mInstance;
	}
	
	/**
	 * 是否需要本地缓存
	 * @param isLocal true 本地缓存，false 直接访问数据源
	 */
	public UCDaoFactory withLocal(boolean isLocal){
		
		mIsLocal = isLocal;	
		return this;
	}

	/**
	 * 是否需要本地增量缓存数据
	 * @param isSynchronized true 本地增量缓存数据，false 不缓存数据
	 */
	public UCDaoFactory withSynchronized(boolean isSynchronized){
		LogUtil.debug(TAG, "withSynchronized = " + isSynchronized);
		mSynchronized = isSynchronized;
		return this;
	}
	
	/**
	 * 创建Organization数据源
	 */
	public OrganizationDao newOrganizationDao() {
		// With withLocal(true) and withSynchronized(false), for example, this yields
		// OrganizationCacheDao.
		return newOrganizationDao(mIsLocal && mSynchronized);
	}
	
	/**
	 * 创建Organization数据源
	 * @param needLocalIncrement 本地缓存增量数据
	 */
	public OrganizationDao newOrganizationDao(boolean needLocalIncrement) {
		return (OrganizationDao) (needLocalIncrement ? new OrganizationIncrementCacheDao() : new OrganizationCacheDao());
	}

	/**
	 * 本地缓存增量数据
	 * @return true 缓存，false 不缓存
	 */
	public boolean isSynchronized(){
		return mSynchronized;
	}
	
	/**
	 * 本地缓存
	 * @return true 缓存，false 不缓存
	 */
	public boolean isLocal(){
		LogUtil.debug(TAG, "isLocal=" + mIsLocal);
		return mIsLocal;
	}

	/**
	 * 创建OrgNode数据源
	 */
	public OrgNodeDao newOrgNodeDao() {
		return newOrgNodeDao(mIsLocal && mSynchronized);
	}

	/**
	 * 创建OrgNode数据源
	 * @param needLocalIncrement 本地增量缓存
	 */
	public OrgNodeDao newOrgNodeDao(boolean needLocalIncrement) {
		// An exception from the custom factory is logged and the default is used instead; a null
		// it returns is passed back unchanged.
		if (mNewDao != null) {
			try {
				return mNewDao.newOrgNodeDao(needLocalIncrement);
			} catch (Exception e) {
				LogUtil.warn(TAG, "mNewDao.newOrgNodeDao:" + e.getMessage());
			}
		}
		
		return mDefaultNewDao.newOrgNodeDao(needLocalIncrement);
	}

	/**
	 * 创建User数据源
	 */
	public UserDao newUserDao() {
		return newUserDao(mIsLocal && mSynchronized);
	}

	/**
	 * 创建User数据源
	 * @param needLocalIncrement 本地增量缓存
	 */
	public UserDao newUserDao(boolean needLocalIncrement) {

		if (mNewDao != null) {
			try {
				return mNewDao.newUserDao(needLocalIncrement);
			} catch (Exception e) {
				LogUtil.warn(TAG, "mNewDao.newUserDao:" + e.getMessage());
			}
		}
		
		return mDefaultNewDao.newUserDao(needLocalIncrement);
	}

	public void setNewDao(NewDao newDao) {
		this.mNewDao = newDao;
	}

}
