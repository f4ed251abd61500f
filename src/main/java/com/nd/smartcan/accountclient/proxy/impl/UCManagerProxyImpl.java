/*
 * Implements the account proxy by building one ClientResource per call against a URL templated on
 * ${UCBaseUrl}, filling path, form or JSON body parameters, and sending it with PUT, POST or
 * PATCH. Passwords go through encrypt before being placed in a form. Methods declared with
 * AccountException log a ResourceException and rethrow it as AccountException carrying the status
 * and extra error info. setCurrentUser, updatePassword and updateUserInfo let ResourceException
 * reach the caller instead. registerUser reuses registerUserByMobile and parses its JSON reply
 * into a User.
 */
package com.nd.smartcan.accountclient.proxy.impl;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.frame.context.AppContextUtils;

import java.io.IOException;
import java.util.Map;

/**
 * UCManager代理实现。
 */
public class UCManagerProxyImpl implements UCManagerProxy {
	private final static String TAG = "UCManagerProxyImpl";
	
	@Override
	public boolean resetPassword(String mobile, String newPassword,
			String smsVerification, String orgName) throws IllegalArgumentException, AccountException {
		// orgName may be null, but the other three are required, so a null here fails before any
		// request is built.
		if(mobile == null || newPassword == null || smsVerification == null){
			throw new IllegalArgumentException();
		}
		try{			
			ClientResource resource = new ClientResource("${UCBaseUrl}users/password/actions/reset");
			resource.addFormParam("mobile", mobile);
			resource.addFormParam("mobile_code", smsVerification);			
			// The server receives the value returned by encrypt, not the plain new password.
			resource.addFormParam("new_password", encrypt(newPassword));
			if(!TextUtils.isEmpty(orgName)){
				resource.addFormParam("org_name", orgName);
			}			
			// Returns true whenever put2 completes; a failed request surfaces only as
			// AccountException, so this method never returns false.
			resource.put2();
			return true;
		}catch(ResourceException e){
			LogUtil.warn(TAG, e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}

	@Override
	public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType operateType, String countryCode) throws IllegalArgumentException, AccountException{
		// Only mobile and operateType are mandatory; an empty orgName or countryCode is left out
		// of the form.
		if(mobile == null){
			throw new IllegalArgumentException("mobile can not be null");
		}
		if(operateType == null){
			throw new IllegalArgumentException("type can not be null");
		}
		try{
			ClientResource resource = new ClientResource("${UCBaseUrl}smses");
			resource.addFormParam("mobile", mobile);
			if(!TextUtils.isEmpty(orgName)){
				resource.addFormParam("org_name", orgName);
			}
			if(!TextUtils.isEmpty(countryCode)){
				resource.addFormParam("country_code", countryCode);
			}
			// op_type carries the numeric id of the SMSOpType as text.
			resource.addFormParam("op_type", String.valueOf(operateType.id));
			resource.post2();
			return true;
		}catch(ResourceException e){
			LogUtil.warn(TAG, e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}

	@Override
	public LoginResult setCurrentUser(long uid) throws ResourceException {
		ClientResource resource  = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
		// An empty JSON object is the body, and user_id fills ${user_id}; for example, uid 42
		// gives users/42/tokens.
		resource.setStringBody("{}");
		resource.addPathParam("user_id", String.valueOf(uid));
		return resource.postAs(LoginResult.class);
	}

	@Override
	public User registerUser(Map<String, Object> attributeMap)
			throws IllegalArgumentException, AccountException {
		try{
			// Request errors already arrive here as AccountException from registerUserByMobile; a
			// ResourceException that reaches the catch below is converted the same way.
			String str = this.registerUserByMobile(attributeMap);
			return ResourceUtils.fromJson(str, User.class);
		}catch(ResourceException e){
			LogUtil.warn(TAG, "registerUser:"+e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}

	@Override
	public String registerUserByMobile(Map<String, Object> attributeMap) throws IllegalArgumentException,AccountException {
		String body;
		try{
			// The whole attribute map becomes the JSON request body; a serialization failure is
			// reported as IllegalArgumentException rather than AccountException.
			body = JsonUtils.toJson(attributeMap);
		}catch(IOException ex){
			LogUtil.warn(TAG,"registerUser:"+ex.getMessage());
			throw new IllegalArgumentException(ex);
		}
		// auto_login=true is sent in the query string, and the response body is returned without
		// parsing.
		ClientResource resource = new ClientResource("${UCBaseUrl}users?auto_login=true");
		try{
			resource.setStringBody(body);
			// The uc-coll header value is obtained from UCUtil using the application context.
			resource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
			return resource.post2();
		}catch(ResourceException e){
			LogUtil.warn(TAG, e.getMessage()+"");
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}
	
	@Override
	public LoginResult updatePassword(long uid, String originalPassword,
			String newPassword) throws IllegalArgumentException,
			ResourceException {
		if(originalPassword == null || newPassword == null){
			throw new IllegalArgumentException();
		}
		ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/password/actions/modify");
		resource.addPathParam("user_id", uid);
		// Both the old and the new password are encrypted; the reply is decoded by
		// LoginResultConverter rather than by plain class mapping.
		resource.addFormParam("old_password", encrypt(originalPassword));
		resource.addFormParam("new_password", encrypt(newPassword));
		return resource.putWithParser(new LoginResult.LoginResultConverter());
	}
	
	@Override
	public User updateUserInfo(long uid, String attributeMap)
			throws ResourceException {
		ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}");
		resource.addPathParam("user_id", uid);
		// The string is sent unchanged as the PATCH body, and the reply is mapped to a User.
		resource.setStringBody(attributeMap);
		return resource.patchAs(User.class);
	}

	@Override
	public String encrypt(String password) {
		return UCUtil.encryptMD5WithSalt(password);
	}

	@Override
	public void updateMobile(long uid, String newMobile, String confirm,
			String countryCode, String password) throws IllegalArgumentException, AccountException {
		if(newMobile == null || confirm == null){
			throw new IllegalArgumentException();
		}
		// The uid is concatenated into the path instead of going through addPathParam; for
		// example, uid 7 gives ${UCBaseUrl}users/7/mobile.
		String resourceUrl = "${UCBaseUrl}users/"+uid+"/mobile";
		ClientResource resource = new ClientResource(resourceUrl);
		resource.addFormParam("new_mobile", newMobile);
		resource.addFormParam("mobile_code", confirm);
		if(!TextUtils.isEmpty(countryCode)){
			resource.addFormParam("country_code", countryCode);
		}
		// The password is optional; when it is present it is encrypted like the others.
		if(!TextUtils.isEmpty(password)){
			resource.addFormParam("password", encrypt(password));
		}
		// Only the request itself sits inside the try; argument checks and form building happen
		// before it.
		try{			
			resource.put2();
		}catch(ResourceException e){
			LogUtil.warn(TAG, "updateMobile:"+e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}
}
