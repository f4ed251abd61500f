/*
 * Adapts the authentication library's current-user object to the SDK's CurrentUser interface by
 * forwarding each call to the wrapped instance. Arguments pass through unchanged, and the
 * library's ResourceException propagates as is, so no error conversion happens here. Only two
 * calls add work. getUserInfo wraps the returned record in UserImpl, and bindThirdPlatform wraps
 * the SDK LoginCallback in LoginCallbackImpl so the library's result reaches the caller.
 */
package com.nd.sdp.uc.sdk.impl.auth;

import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.CurrentUser;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.User;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 当前用户实现类
 */
public class CurrentUserImpl implements CurrentUser {
    /**
     * Set once by the constructor and used by every method; if it is null, each call throws
     * NullPointerException.
     */
    private com.nd.uc.authentication.CurrentUser currentUser;


    public CurrentUserImpl(com.nd.uc.authentication.CurrentUser currentUser) {
        this.currentUser = currentUser;
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public User getUserInfo(boolean forceRefresh) throws ResourceException {
        return new UserImpl(currentUser.getUserInfo(forceRefresh));
    }

    @Override
    public void updateMobile(String mobile, String smsCode, String verifyCode, String vorgName) throws ResourceException {
        currentUser.updateMobile(mobile,smsCode,verifyCode,vorgName);
    }

    @Override
    public void updatePassword(String oldPwd, String newPwd) throws ResourceException {
        currentUser.updatePassword(oldPwd,newPwd);
    }

    @Override
    public void updateUserNickName(@NonNull String userNicknam) throws ResourceException {
        currentUser.updateUserNickName(userNicknam);
    }

    @Override
    public void bindEmail(@NonNull String email) throws ResourceException {
        currentUser.bindEmail(email);
    }

    @Override
    public void unbindEmail() throws ResourceException {
        currentUser.unbindEmail();
    }

    @Override
    public void unbindThirdUser(@NonNull String thirdAppId) throws ResourceException {
        currentUser.unbindThirdUser(thirdAppId);
    }

    @Override
    public String getThirdUsers() throws ResourceException {
        return currentUser.getThirdUsers();
    }

    @Override
    public void bindThirdPlatform(String thirdUserId, String accessToken, String platformType, String vOrgId, String refreshToken, LoginCallback loginCallback) {
        // All five strings are forwarded, including refreshToken. Because the method returns
        // nothing, the outcome reaches the caller only through the adapted callback.
        currentUser.bindThirdPlatform(thirdUserId,accessToken,platformType,vOrgId,refreshToken,new LoginCallbackImpl(loginCallback));
    }
}
