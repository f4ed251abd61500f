/*
 * Implements the SDK's UCManager on the account client's UCManager singleton, which supplies login
 * state, the organization name and endpoints. Methods forward to the singleton and convert
 * AccountException to ResourceException where the call throws it. Results are wrapped in this
 * package's UcSessionImpl, CurrentUserImpl or UserImpl, and SDK callbacks in LoginCallbackImpl.
 * Registration reads optional fields from a caller-supplied map with empty or zero defaults, and
 * several calls take the organization name from the singleton rather than from the caller. SDK
 * sessions are split into their id and key before being passed on.
 */
package com.nd.sdp.uc.sdk.impl.uc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.CurrentUser;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.UCManager;
import com.nd.sdp.uc.sdk.UcSession;
import com.nd.sdp.uc.sdk.User;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * UCManager扩展接口
 */
public  class UCManagerImpl implements UCManager {

    private static final String TAG = "UCManagerImpl";

    public UCManagerImpl() {
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 执行exception转换的操作
     */
    private ResourceException newResourceException(AccountException ex){
        // Carries only the status and extra error info; the original exception is not set as the
        // cause.
        ResourceException returnException = new ResourceException(ex.getStatus());
        returnException.setExtraErrorInfo(ex.getErrorInfo());
        return returnException;
    }

    /**
     * 获取Session
     */
    @Override
    public UcSession getSession(int sessionType) throws ResourceException {
        // Wraps the account client's SessionResult, so the returned session's isNormal is derived
        // from its operation count.
        return new UcSessionImpl(com.nd.smartcan.accountclient.UCManager.getInstance().getSession(sessionType));
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        com.nd.smartcan.accountclient.UCManager.getInstance().logoutForce();
    }


    @Override
    public void sendSMSCodeToUser(@NonNull final String mobile, final int ucOptType, String smsSign) throws ResourceException {
        try {
            // ucOptType indexes SMSOpType.values(), so it must be a valid ordinal. For example, 0
            // selects the first constant, while a negative or too-large value throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle. The organization
            // name comes from the singleton, not from the caller.
            com.nd.smartcan.accountclient.UCManager.getInstance().sendSMSCodeToUser(mobile, com.nd.smartcan.accountclient.UCManager.getInstance().getOrgName(),
                SMSOpType.values()[ucOptType], smsSign);
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    @Override
    public void registerUserByMobile(final String mobile, final String password, String smsOpTypeToken, String vorgName,Map<String, Object> argmap) throws ResourceException {
        // Each optional field falls back to an empty string when argmap lacks its key, or to 0 for
        // node_id. So an empty map still registers a user, with only mobile, password, token and
        // vorgName set.
        final String orgName = MapHelper.getStringValueByKey(argmap, "org_name", "");
        final String realm = MapHelper.getStringValueByKey(argmap, "realm", "");
        final String userName = MapHelper.getStringValueByKey(argmap, "user_name", "");
        final String nickName = MapHelper.getStringValueByKey(argmap, "nick_name", "");
        final long   nodeId   = MapHelper.getLongValueByKey(argmap, "node_id", 0L);
        try {
            com.nd.smartcan.accountclient.UCManager.getInstance().registerUserByMobile(mobile,password,smsOpTypeToken,orgName,realm,userName,nickName,nodeId,vorgName);
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    @Override
    public void resetPasswordByMobile(String mobile, String password, String sms) throws ResourceException {
        try {
            // The organization name is read from the singleton at call time.
            com.nd.smartcan.accountclient.UCManager.getInstance().resetPassword(mobile, password, sms, com.nd.smartcan.accountclient.UCManager.getInstance().getOrgName());
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    @Override
    public CurrentUser getCurrentUser() {
        // Builds a new wrapper on each call, or returns null when nobody is logged in.
        if(null != com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser()){
            return new CurrentUserImpl(com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser());
        }
        return null;
    }

    @Override
    public long getCurrentUserId() {
        return com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUserId();
    }

    @Override
    public boolean isLogin() {
        if (null != com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser()) {
            return true;
        }
        return false;
    }

    @Override
    public User getUserById(long userId, boolean isForce) throws DaoException {
        // Always sends the fixed string argument, forwards isForce unchanged, and wraps the result
        // without a null check.
        return new UserImpl(com.nd.smartcan.accountclient.UCManager.getInstance().getUserById(userId, "uc.sdp.nd", isForce));
    }

    @Override
    public void setBaseUrl() {
        // Handles the bean and empty values like the other UCManagerImpl, but the UC base URL is
        // read from UCBaseUrl and sent to the account client. A missing bean or empty values leave
        // the existing settings unchanged.
        IConfigBean configBean = AppFactory.instance().getConfigManager().getServiceBean("com.nd.sdp.uc_component");
        if (configBean != null) {
            //! UC的Base Url
            String baseUrl = configBean.getProperty("UCBaseUrl", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                Logger.d(TAG, "ucBaseUrl=" + baseUrl);
                com.nd.smartcan.accountclient.UCManager.getInstance().setBaseUrl(baseUrl);
            }
            //! 获取获取CSSessionUrl地址
            String csSessionUrl = configBean.getProperty("CSSessionUrl", "");
            Logger.d(TAG, "csSessionUrl=" + csSessionUrl);
            if(!TextUtils.isEmpty(csSessionUrl)){
                com.nd.smartcan.accountclient.UCManager.getInstance().setCSSessionUrl(csSessionUrl);
            }
            //! Content的Base Url
            String contentBaseUrl = configBean.getProperty("ContentBaseUrl", "");
            Logger.d(TAG, "contentBaseUrl=" + contentBaseUrl);
            if(!TextUtils.isEmpty(contentBaseUrl)){
                com.nd.smartcan.accountclient.UCManager.getInstance().setCSBaseUrl(contentBaseUrl);
            }
        }
    }

    @Override
    public String getIdentifyCodeUri(@NonNull String sessionId) {
        return com.nd.smartcan.accountclient.UCManager.getInstance().getIdentifyCodeUri(sessionId);
    }

    @Override
    public void registerUserByEmail(@NonNull String email, @NonNull String emailCode, @NonNull UcSession ucSession, Map<String, Object> map) throws ResourceException {
        // Only org_name and node_id are read from map, defaulting to empty and 0. The session is
        // passed as its separate id and key.
        final String orgName = MapHelper.getStringValueByKey(map, "org_name", "");
        final long   nodeId   = MapHelper.getLongValueByKey(map, "node_id", 0L);
        com.nd.smartcan.accountclient.UCManager.getInstance().registerUserByEmail(email,emailCode,orgName,nodeId,ucSession.getSessionId(),ucSession.getSessionKey());
    }

    @Override
    public void resetPasswordByEmail(@NonNull String email, @NonNull UcSession ucSession) throws ResourceException {
        String orgName = com.nd.smartcan.accountclient.UCManager.getInstance().getOrgName();
        // Falls back to VORGManager's name when the singleton's organization name is null or
        // empty.
        if(TextUtils.isEmpty(orgName)) {
            orgName = VORGManager.getInstance().getVORGName();
        }
        com.nd.smartcan.accountclient.UCManager.getInstance().resetPasswordByEmail(email,ucSession.getSessionId(),orgName,ucSession.getSessionKey());
    }

    @Override
    public void login(@NonNull String strAccount, @NonNull String strPassword, String strVorgName, @NonNull UcSession ucSession,
                      String strThirdToken, LoginCallback loginCallback) {
        // The third argument is always null, and strVorgName goes in fourth position. The outcome
        // comes back only through the wrapped callback.
        com.nd.smartcan.accountclient.UCManager.getInstance().login(strAccount, strPassword, null, strVorgName, ucSession.getSessionId(), ucSession.getSessionKey(), strThirdToken
            , new LoginCallbackImpl(loginCallback));
    }


    @Override
    public void loginThirdPlatform(String openId, String accessToken, String appSource,
                                   String expires, String orgName, LoginCallback loginCallback) {
        // orgName moves to the front because the account client's parameter order differs from
        // this interface's.
        com.nd.smartcan.accountclient.UCManager.getInstance().loginThirdPlatformToUc(orgName, openId, accessToken, appSource, expires,
            new LoginCallbackImpl(loginCallback));
    }

}
