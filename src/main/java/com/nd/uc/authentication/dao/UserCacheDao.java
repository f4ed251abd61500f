/*
 * Sets up a CacheDao for User records fetched from the user-center REST service. The list and
 * detail definitions fill ${...} placeholders in their URL templates, key entries by user_id and
 * set an expiry of 24 * 60 * 60 = 86,400. getUserById builds a one-entry predicate and looks the
 * user up through the detail data layer.
 */
package com.nd.uc.authentication.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;
import com.nd.uc.authentication.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息缓存DAO
 */
public final class UserCacheDao extends CacheDao<User> {
	public UserCacheDao() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected DataSourceDefine getDefaultListDefine() {
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrlV10}users?$key=${key}&$offset=${__start}&$limit=${__count}")
				.withKeyField("user_id")
				.withSortField("user_id")
				.withExpire(24 * 60 * 60);
	}

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrlV10}users/${user_id}?realm=${realm}")
				.withKeyField("user_id")
				.withExpire(24 * 60 * 60);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	public User getUserById(long userId, boolean compel) throws DaoException {
		Map<String, Object> predicate = new HashMap<String, Object>();
		predicate.put("user_id", userId);

		// compel is passed unchanged to the inherited get, and any DaoException it throws reaches
		// the caller.
		return get(getDefaultDetailDataLayer(), predicate, compel);
	}
}
