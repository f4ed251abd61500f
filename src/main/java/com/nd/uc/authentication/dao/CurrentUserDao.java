package com.nd.uc.authentication.dao;

import com.nd.uc.authentication.CurrentUser;

/**
 * 当前用户信息存取类
 */
public interface CurrentUserDao {

	/**
	 * 获取当前用户
	 */
	public CurrentUser getCurrentUser();
	
	/**
	 * 根据用户ID删除用户
	 */
	public void deleteById(long id);

	/**
	 * 保存当前用户
	 */
	public void saveCurrentUser(CurrentUser user);
}
