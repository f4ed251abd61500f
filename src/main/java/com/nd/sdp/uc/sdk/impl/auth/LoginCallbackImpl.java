/*
 * Bridges the authentication library's ThirdPlatformCallback to the SDK's LoginCallback by
 * relaying success, cancel and failure. The CurrentUser given to onSuccess is dropped, so a caller
 * that wants the user must query it separately. Failures pass on the same ResourceException
 * unchanged.
 */
package com.nd.sdp.uc.sdk.impl.auth;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.authentication.CurrentUser;
import com.nd.uc.authentication.ThirdPlatformCallback;

/**
 * 回调类实现类
 */
public class LoginCallbackImpl implements ThirdPlatformCallback {
    private LoginCallback loginCallback;
    public LoginCallbackImpl(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onSuccess(CurrentUser currentUser) {
        loginCallback.onSuccess();
    }

    public void onCanceled() {
        loginCallback.onCanceled();
    }

    @Override
    public void onFailed(ResourceException e) {
        loginCallback.onFailed(e);
    }
}
