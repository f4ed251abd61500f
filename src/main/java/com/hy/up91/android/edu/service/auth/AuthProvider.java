/*
 * Holds app-wide login state in a single enum instance. init builds the auth helpers and a
 * preferences store named userLoginType, which then keeps the chosen login type under the key
 * userLoginType. Login status comes from the current user's MAC access token and is cached in
 * isLogin. logout resets that cache, clears the stored type, signs the user out of the account
 * client and then sends logout notifications. init must run before the login-type methods, since
 * the preferences store is only created there.
 */
package com.hy.up91.android.edu.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.UCEventSendHelper;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.auth.auth.AuthManager;
import com.nd.hy.android.auth.user.UserAuth;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.uc.authentication.model.MacToken;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

public enum AuthProvider {
    INSTANCE;
    private Context ctx;
    private AuthManager provider;
    /**
     * Caches a positive login check; only logout sets it back to false.
     */
    private boolean isLogin;
    private UserAuth userAuth;
    private SharedPreferencesUtil mPreferencesUtil;

    AuthProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void showMessage(CharSequence charSequence) {
        SuperToast.create(AppContext.getContext(), charSequence, 2000).show();
    }

    public void init(Context context) {
        ctx = context.getApplicationContext();
        userAuth = new UserAuth();
        provider = new AuthManager(context);
        mPreferencesUtil = new SharedPreferencesUtil(AppContext.getContext(), "userLoginType");
    }

    /**
     * 获取用户的登录方式类型
     */
    public Integer getLoginSolutionType() {
        // Returns 0 when no type has been stored yet or after cleanLoginSolutionType has run.
        return mPreferencesUtil.getInt("userLoginType", 0);
    }


    public void cleanLoginSolutionType() {
        mPreferencesUtil.clear();
    }

    public void setLoginSolutionType(int type) {
        mPreferencesUtil.putInt("userLoginType", type);
    }

    public String getUserAccessToken() {
        MacToken macToken = UCManager.getInstance().getCurrentUser().getMacToken();
        // A user without a MAC token yields null, which isUserLogin treats as not logged in.
        return macToken != null ? macToken.getAccessToken() : null;
    }

    /**
     * 用户是否已经登录；
     */
    public boolean isUserLogin() {
        // Once true, the token is not read again on later calls.
        if (!isLogin) {
            isLogin = !TextUtils.isEmpty(this.getUserAccessToken());
        }
        return isLogin;
    }

    /**
     * 登出
     */
    public void logout() {
        // Reset first so the next isUserLogin reads the token again instead of returning the
        // cached true.
        isLogin = false;
        cleanLoginSolutionType();
        UCManager.getInstance().logoutForce();
        UCManager.getInstance().setCurrentUser(null);
        UCEventSendHelper.sendLogoutEvent(AppContext.getContext());
        CloudAtlasAgent.onLogout();
    }
}
