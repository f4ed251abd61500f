/*
 * Plain stand-in for the "hy auth" (AUC) sign-in library's API. The AUC sign-in service is not
 * rebuilt: a login answers that the AUC service is unavailable (so the UC login stays the one
 * that works), and no captcha URL is given.
 */
package com.nd.hy.android.auth.api;

import android.content.Context;

import com.nd.hy.android.auth.model.HyAuthResp;

public class AuthApi {

    public static final String UNAVAILABLE = "AUC sign-in service unavailable";

    public HyAuthResp login(Context context, String userName, String password, int appId, String appKey,
                            String verifyCode, String sessionId, String clientId, String clientVersion) {
        return new HyAuthResp(UNAVAILABLE);
    }

    public String getIdentifyCodeUrl(Context context, int appId, String clientId, String sessionId) throws Exception {
        throw new Exception(UNAVAILABLE);
    }
}
