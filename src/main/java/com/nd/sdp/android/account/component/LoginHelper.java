/*
 * Single entry point for login: login builds a strategy for the chosen type, and every other
 * method forwards to it. login must therefore run before setCallback, submitCredentials,
 * setEnabled or retry, which use the strategy field directly. Calling login again replaces the
 * strategy, so the callback must be set again.
 */
package com.nd.sdp.android.account.component;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.androd.cache.log.util.LogUtil;
import com.nd.sdp.android.account.component.strategy.AucLoginStrategy;
import com.nd.sdp.android.account.component.strategy.CombinedLoginStrategy;
import com.nd.sdp.android.account.component.strategy.UcLoginStrategy;

public class LoginHelper {
    private static LoginHelper instance;

    /**
     * Null until login runs; each login call overwrites it.
     */
    private LoginStrategy strategy;

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        if (null == instance) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void login(Context context, LoginType type, LoginConfig whisper, String appKey, boolean isDebug) {
        LogUtil.init(context);
        if (null == instance) {
            instance = getInstance();
        }
        createStrategy(context, type, whisper, appKey, isDebug);
    }

    private void createStrategy(Context context, LoginType type, LoginConfig whisper, String appKey, boolean isDebug) {
        // AUC and COMPATE need the config and initialise HyAuthModule with its app id as the auth
        // type; UC skips both and uses only appKey.
        if (type != LoginType.UC) {
            if (null == whisper) {
                throw new RuntimeException("LoginHelper init failed,config can't is null");
            }

            int authType = Integer.valueOf(whisper.getAppId());
            HyAuthModule.INSTANCE.init(AppContextUtil.getContext(), authType,
                    whisper.getAppKey(), isDebug);

            if (type == LoginType.AUC) {
                strategy = new AucLoginStrategy(whisper, context);
            } else {
                //组合登陆
                strategy = new CombinedLoginStrategy(whisper, context, appKey);
            }

        }else {
            strategy = new UcLoginStrategy(appKey);
        }
    }

    /**
     * With no prior login the strategy is null and this throws a NullPointerException.
     */
    public void setCallback(AccountCallback callback) {
        strategy.setCallback(callback);
    }

    public void submitCredentials(String username, String password, String verifyCode) {
        strategy.submitCredentials(username, password, verifyCode);
    }

    public void setEnabled(boolean enable) {
        strategy.setEnabled(enable);
    }

    public void retry() {
        strategy.retry();
    }
}
