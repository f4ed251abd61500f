/*
 * Account operations that the UC screens reach through UCManagerFactory.getUCManager(): sessions,
 * SMS codes, registration, password reset, login and the current user. Many calls declare
 * ResourceException, and the screens run them off the main thread through
 * UcBaseActivity.runAccountTask. login and loginThirdPlatform report through a LoginCallback
 * instead.
 */
package com.nd.sdp.uc.sdk;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * UC 组件面向业务的账号接口，由 {@link UCManagerFactory} 按配置给出其实现
 * （impl.uc：UC v0.93 的 accountclient；impl.auth：UC v1.0 的授权 SDK）。
 */
public interface UCManager {

    /**
     * UcLoginActivity asks for session type 1 and keeps that session until the service reports it
     * expired.
     */
    UcSession getSession(int sessionType) throws ResourceException;

    void logout();

    void sendSMSCodeToUser(String mobile, int opType, String extra) throws ResourceException;

    void registerUserByMobile(String mobile, String password, String smsCode, String extra,
                              Map<String, Object> argMap) throws ResourceException;

    void resetPasswordByMobile(String mobile, String password, String smsCode) throws ResourceException;

    CurrentUser getCurrentUser();

    long getCurrentUserId();

    boolean isLogin();

    User getUserById(long userId, boolean refresh) throws DaoException;

    void setBaseUrl();

    /**
     * Gives the address of the image code tied to sessionId. UcLoginActivity loads it into an
     * ImageView with Glide.
     */
    String getIdentifyCodeUri(String sessionId);

    void registerUserByEmail(String email, String emailCode, UcSession ucSession,
                             Map<String, Object> map) throws ResourceException;

    void resetPasswordByEmail(String email, UcSession ucSession) throws ResourceException;

    void login(String account, String password, String extra, UcSession ucSession,
               String extra2, LoginCallback loginCallback);

    void loginThirdPlatform(String openId, String accessToken, String platformType,
                            String extra, String extra2, LoginCallback loginCallback);
}
