/*
 * Declares the account operations callers need without handling REST details: registration, login
 * tokens, password reset and change, SMS codes, profile updates and mobile updates.
 * UCManagerProxyImpl in this document implements each of them.
 */
package com.nd.smartcan.accountclient.proxy;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

/**
 * UCManager代理。
 */
public interface UCManagerProxy{
	User registerUser(Map<String,Object> attributeMap) throws IllegalArgumentException,AccountException;		
	/**
	 * Returns the raw server response body as a string; the implementation's registerUser parses
	 * that same string into a User.
	 */
	String registerUserByMobile(Map<String,Object> params)	throws IllegalArgumentException,AccountException;
	
	LoginResult setCurrentUser(long uid) throws ResourceException;
	boolean resetPassword(String mobile, String newPassword,
			String smsVerification, String orgName)
			throws IllegalArgumentException,AccountException;
	/**
	 * The implementation passes every password through this before adding it to a request form.
	 */
	String encrypt(String password);
	/**
	 * The implementation sends the fourth argument as the country_code form field.
	 */
	boolean sendSMSCodeToUser(String phone, String orgName, SMSOpType operateType, String code)
			throws IllegalArgumentException,AccountException;
	/**
	 * 修改密码
	 * @param uid 用户
	 * @param originalPassword 原密码
	 * @param newPassword  新密码
	 */
	LoginResult updatePassword(long uid, String originalPassword,
			String newPassword) throws IllegalArgumentException,
			ResourceException;
	User updateUserInfo(long uid, String attributeMap)
			throws ResourceException;
	void updateMobile(long uid, String newMobile, String confirm, String countryCode, String password)
			throws IllegalArgumentException, AccountException;
}
