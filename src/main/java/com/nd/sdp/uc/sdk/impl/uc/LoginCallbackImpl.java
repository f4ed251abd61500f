/*
 * Bridges the account client's LoginCallback to the SDK's LoginCallback. It drops the CurrentUser
 * on success and converts AccountException failures into ResourceException.
 */
package com.nd.sdp.uc.sdk.impl.uc;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * LoginCallback回调类
 */
public class LoginCallbackImpl implements LoginCallback {

    com.nd.sdp.uc.sdk.LoginCallback loginCallback;
    public LoginCallbackImpl(com.nd.sdp.uc.sdk.LoginCallback loginCallback) {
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

    @Override
    public void onCanceled() {
        loginCallback.onCanceled();
    }

    @Override
    public void onFailed(AccountException e) {
        // Stays null when e is null, so the SDK callback receives a null exception in onFailed
        // rather than an invented error. Otherwise the status and extra error info are copied into
        // the new exception.
        ResourceException exceptionConverted = null;
        if (e != null) {
            exceptionConverted = new ResourceException(e.getStatus());
            exceptionConverted.setExtraErrorInfo(e.getErrorInfo());
        }
        loginCallback.onFailed(exceptionConverted);
    }
}
