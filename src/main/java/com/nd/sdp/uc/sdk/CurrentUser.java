/*
 * Operations on the logged-in account, obtained from UCManager.getCurrentUser. Service errors
 * surface as ResourceException from each call, except bindThirdPlatform, which reports its outcome
 * through a LoginCallback.
 */
package com.nd.sdp.uc.sdk;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 当前登录用户的接口
 */
public interface CurrentUser {

    User getUserInfo(boolean forceRefresh) throws ResourceException;

    void updateMobile(String mobile, String smsCode, String verifyCode, String vorgName) throws ResourceException;

    void updatePassword(String oldPwd, String newPwd) throws ResourceException;

    void updateUserNickName(String nickName) throws ResourceException;

    void bindEmail(String email) throws ResourceException;

    void unbindEmail() throws ResourceException;

    void unbindThirdUser(String appSource) throws ResourceException;

    String getThirdUsers() throws ResourceException;

    /**
     * Declares no exception; success, cancel or failure arrive through loginCallback.
     */
    void bindThirdPlatform(String openId, String accessToken, String appSource, String expires,
                           String orgName, LoginCallback loginCallback);
}
