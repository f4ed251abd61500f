/*
 * Implements the SDK's UCManager on the UcAuthenticationManager singleton, which holds login state
 * and performs the requests. Each method fetches the singleton and forwards to it. Results are
 * wrapped in this package's UcSessionImpl, CurrentUserImpl or UserImpl, and SDK callbacks are
 * wrapped in LoginCallbackImpl. Sessions supplied by callers are rebuilt into the library's
 * session model by convertUcSession before they are used. Login state is not cached here; isLogin,
 * getCurrentUser and getCurrentUserId query the singleton on every call.
 */
package com.nd.sdp.uc.sdk.impl.auth;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.CurrentUser;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.UCManager;
import com.nd.sdp.uc.sdk.UcSession;
import com.nd.sdp.uc.sdk.User;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.authentication.UcAuthenticationManager;

import java.util.Map;

public class UCManagerImpl implements UCManager {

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
        ResourceException returnException = new ResourceException(ex.getStatus());
        returnException.setExtraErrorInfo(ex.getErrorInfo());
        return returnException;
    }

    @Override
    public UcSession getSession(int type) throws ResourceException {
        // The type goes straight to createSession, and any ResourceException it throws propagates
        // to the caller.
        return new UcSessionImpl(UcAuthenticationManager.getInstance().createSession(type));
    }

    @Override
    public void logout() {
        UcAuthenticationManager.getInstance().logout();
    }


    @Override
    public void sendSMSCodeToUser(@NonNull String mobile, int opType, String identifyCode) throws ResourceException {
        UcAuthenticationManager.getInstance().sendSmsCode(mobile, opType, identifyCode);
    }

    //! 手机注册的时候使用此函数
    @Override
    public void registerUserByMobile(String mobile, String smsCode, String identifyCode,String countryCode,Map<String, Object> argmap) throws ResourceException {
        // Each registration creates a fresh session of type 0 and hands it to the library. Unlike
        // registerUserByEmail, no session from the caller is involved.
        com.nd.uc.authentication.model.UcSession ucSession = UcAuthenticationManager.getInstance().createSession(0);
        UcAuthenticationManager.getInstance().registerUserByMobile(mobile, smsCode, identifyCode,countryCode, ucSession, argmap);
    }

    //! 通过手机重置密码
    @Override
    public void resetPasswordByMobile(String mobile, String securityCode, String securityCodeType) throws ResourceException {
        UcAuthenticationManager.getInstance().resetPasswordByMobile(mobile, securityCode, securityCodeType);
    }

    //! 获取当前用户 判断当前用户是否登录
    @Override
    public CurrentUser getCurrentUser() {
        // The singleton is queried twice, once to test and once to wrap, and each call builds a
        // new CurrentUserImpl. A null result means nobody is logged in.
        if (UcAuthenticationManager.getInstance().getCurrentUser() != null) {
            return new CurrentUserImpl(UcAuthenticationManager.getInstance().getCurrentUser());
        }
        return null;
    }

    @Override
    public long getCurrentUserId() {
        com.nd.uc.authentication.CurrentUser user = UcAuthenticationManager.getInstance().getCurrentUser();
        if(user != null){
            return user.getUserId();
        }
        // Returns 0 when no user is logged in, so a zero id means not logged in.
        return 0L;
    }

    @Override
    public boolean isLogin() {
        if (UcAuthenticationManager.getInstance().getCurrentUser() != null) {
            return true;
        }
        return false;
    }

    //! 获取用户信息
    @Override
    public User getUserById(long userId, boolean refresh) throws DaoException {
        // refresh is forwarded unchanged, and the returned record is wrapped without a null check.
        return new UserImpl(UcAuthenticationManager.getInstance().getUser(userId, refresh));
    }

     @Override
    public void setBaseUrl() {
        // When the component has no service bean, nothing is configured. Each of the three
        // properties below is read with an empty default and applied only when non-empty, so a
        // missing key leaves the earlier setting in place.
        IConfigBean configBean = AppFactory.instance().getConfigManager().getServiceBean("com.nd.sdp.uc_component");
        if (configBean != null) {
            //! 新UC的Base Url
            String baseUrl = configBean.getProperty("UCNewVersionBaseUrl", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                Logger.d(TAG, "ucBaseUrl=" + baseUrl);
                // Only this URL goes to the authentication library; the two URLs below go to the
                // account client's UCManager.
                UcAuthenticationManager.getInstance().setBaseUrl(baseUrl);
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
        return UcAuthenticationManager.getInstance().getIdentifyCodeUrl(sessionId);
    }

    @Override
    public void registerUserByEmail(@NonNull String email, @NonNull String emailCode, @NonNull com.nd.sdp.uc.sdk.UcSession ucSession,Map<String, Object> map) throws ResourceException {
       // The caller's session is converted rather than passed through, because the library takes
       // its own session model.
       UcAuthenticationManager.getInstance().registerUserByEmail(email,emailCode,convertUcSession(ucSession),map);
    }

    @Override
    public void resetPasswordByEmail(@NonNull String email, @NonNull com.nd.sdp.uc.sdk.UcSession ucSession) throws ResourceException {
        UcAuthenticationManager.getInstance().resetPasswordByEmail(email,convertUcSession(ucSession));
    }

    @Override
    public void login(@NonNull String strAccount, @NonNull String strPassword, String identifyCode, @NonNull com.nd.sdp.uc.sdk.UcSession ucSession, String identifyType, LoginCallback loginCallback) {
        // identifyCode and identifyType pass through unchanged, and the login outcome is reported
        // only through the wrapped callback.
        UcAuthenticationManager.getInstance().doLogin(strAccount,strPassword,identifyCode,convertUcSession(ucSession),identifyType,new LoginCallbackImpl(loginCallback));
    }



    @Override
    public void loginThirdPlatform(String openId, String accessToken, String platformType, String vOrgId, String refreshToken, LoginCallback loginCallback) {
        UcAuthenticationManager.getInstance().loginThirdPlatform(openId,accessToken, platformType, vOrgId,new LoginCallbackImpl(loginCallback));
    }

    /**
     * Rebuilds an SDK session as the library's model. It puts the id, key and normal flag into a
     * map under session_id, session_key and is_normal, then lets the object mapper bind those keys
     * onto the target type. A null ucSession throws NullPointerException at the first getter.
     */
    private com.nd.uc.authentication.model.UcSession convertUcSession( com.nd.sdp.uc.sdk.UcSession ucSession){
        Map<String,Object> map = new ArrayMap<>();
        map.put("session_id",ucSession.getSessionId());
        map.put("session_key",ucSession.getSessionKey());
        map.put("is_normal",ucSession.isNormal());
        return Json2Std.getObectMapper().convertValue(map, com.nd.uc.authentication.model.UcSession.class);
    }

}
