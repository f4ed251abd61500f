/*
 * Exchanges a token from a third-party login for a login result by posting it to the third_tokens
 * resource. One ClientResource is built per call: the raw token is the body, optional limits come
 * from the options, and the uc-coll header comes from UCUtil. The response is parsed by
 * LoginResultConverter.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.context.AppContextHolder;

/**
 * 第三方登录实现
 */
public class ThirdLoginImpl implements Login {

	private static final String TAG = "ThirdLoginImpl";

	/**
	 * 第三方登录
	 * 
	 * @param token
	 *            第三方登录成功后获取的token
	 * @param loginOptions
	 *            登录选项
	 * @return 登录结果对象
	 * @throws ResourceException
	 *             请求失败时抛出
	 */
	@Override
	public LoginResult login(String token, LoginOptions loginOptions)
			throws ResourceException {
		ClientResource clientResource = new ClientResource(
				"${UCBaseUrl}third_tokens");
		clientResource.setStringBody(token);
		// 设置登录选项
		if (null != loginOptions) {
			int connectTimeout = loginOptions.getConnectionTimeout();
			int readTimeout = loginOptions.getReadTimeout();
			int retryAttempts = loginOptions.getRetryAttempts();
			int retryDelay = loginOptions.getRetryDelays();
			// Only positive timeouts and delays are applied, so zero or negative values keep the
			// resource's own settings. Retries accept zero, so 0 is passed through and only -1 or
			// lower is skipped.
			if (connectTimeout > 0) {
				clientResource.setConnectTimeout(connectTimeout);
			}
			if (readTimeout > 0) {
				clientResource.setReadTimeout(readTimeout);
			}
			if (retryAttempts > -1) {
				clientResource.setRetries(retryAttempts);
			}
			if (retryDelay > 0) {
				clientResource.setRetryDelay(retryDelay);
			}
		}
		clientResource.addHeader("uc-coll",
				UCUtil.getUcColl(AppContextHolder.getContext()));
		return (LoginResult) clientResource
				.postAs(new LoginResult.LoginResultConverter());
	}
}
