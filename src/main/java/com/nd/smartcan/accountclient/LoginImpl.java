/*
 * Logs in by posting the given body to the user-center tokens endpoint and converting the response
 * into a LoginResult.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.context.AppContextUtils;

public class LoginImpl implements Login {
    private static final String TAG = "LoginImpl";

    @Override
    public LoginResult login(String postBody, LoginOptions loginOptions) throws ResourceException {
        ClientResource c = new ClientResource("${UCBaseUrl}tokens");
        c.setStringBody(postBody);
        // The options may be null, and each value is applied only when set. Timeouts and the delay
        // are applied when positive, and retries when zero or more, so a negative count leaves
        // retries unset here.
        if (loginOptions != null) {
            int connectionTimeout = loginOptions.getConnectionTimeout();
            int readTimeout = loginOptions.getReadTimeout();
            int retryAttempts = loginOptions.getRetryAttempts();
            int retryDelays = loginOptions.getRetryDelays();
            if (connectionTimeout > 0) {
                c.setConnectTimeout(connectionTimeout);
            }
            if (readTimeout > 0) {
                c.setReadTimeout(readTimeout);
            }
            if (retryAttempts > -1) {
                c.setRetries(retryAttempts);
            }
            if (retryDelays > 0) {
                c.setRetryDelay(retryDelays);
            }
        }
        // Every login request carries the uc-coll header computed from the app context.
        c.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
        return (LoginResult) c.post(new LoginResult.LoginResultConverter());
    }
}
