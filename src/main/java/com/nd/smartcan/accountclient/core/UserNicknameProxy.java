package com.nd.smartcan.accountclient.core;

/**
 * 用户昵称获取接口代理类
 */
public interface UserNicknameProxy {

	/**
	 * 获取用户昵称
	 * @param user 获取昵称的用户对象
	 */
	public String getNickName(User user);
	
}
