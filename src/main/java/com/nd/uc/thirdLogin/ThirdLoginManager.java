/*
 * Routes third-party login to a per-platform factory and keeps the most recently created auth as
 * shared state. login looks up the factory by the param's platform type, creates a
 * ThirdPlatformAuth, stores it in currentAuth and starts authorize. logout, resumeLogin and
 * onActivityResult all forward to that stored auth and do nothing until login has created one.
 * Errors during login are passed to the callback's onFail instead of being thrown.
 */
package com.nd.uc.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.uc.thirdLogin.common.ErrorParamException;
import com.nd.uc.thirdLogin.common.ThirdLoginParam;
import com.nd.uc.thirdLogin.platform.LoginCallback2;
import com.nd.uc.thirdLogin.platform.LoginParam;
import com.nd.uc.thirdLogin.platform.ThirdPlatformAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方登录管理类
 */
public final class ThirdLoginManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ThirdLoginManager instance;

    /**
     * Keyed by platform type string and matched against LoginParam.getPlatformType().
     */
    private HashMap<String, ThirdLoginFactory> factories = new HashMap<String, ThirdLoginFactory>();
    private ThirdPlatformAuth currentAuth;

    public ThirdLoginManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null)
                    instance = new ThirdLoginManager();
            }
        }
        return instance;
    }

    /**
     * Throws rather than returning null: error code 6 when no factory is registered for the type,
     * 17 when the map is null.
     */
    public ThirdLoginFactory getFactory(String type) throws ErrorParamException {
        if (factories == null) {
            throw new ErrorParamException(17);
        }
        ThirdLoginFactory thirdLoginFactory = factories.get(type);
        if (thirdLoginFactory == null) {
            throw new ErrorParamException(6);
        }
        return thirdLoginFactory;
    }

    /**
     * 获取工厂类
     *
     * @return 工厂类列表
     */
    public List<ThirdLoginFactory> getFactories() {
        // Returns a new list, so callers cannot change the registered factories through it.
        List<ThirdLoginFactory> handlerList = new ArrayList<ThirdLoginFactory>();
        if (factories != null && !factories.values().isEmpty()) {
            handlerList.addAll(factories.values());
        }
        return handlerList;
    }

    public void login(Activity activity, LoginParam param, LoginCallback2 callback) {
        try {
            ThirdLoginFactory thirdLoginFactory = getFactory(param.getPlatformType());
            if (thirdLoginFactory == null) {
                Logger.e("ThirdLoginManager", "无法获取第三方登录工厂类，请检查是否加载第三方登录组件！");
            } else {
                // Replaces any earlier auth, so later logout, resumeLogin or onActivityResult
                // calls reach only this platform.
                currentAuth = thirdLoginFactory.createAuth(param);
                Logger.d("ThirdLoginManager", "ThirdPlatformAuthBase is null : " + (currentAuth == null));
                if (currentAuth != null) {
                    currentAuth.authorize(activity, callback);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                // Example: an unregistered platform type makes getFactory throw
                // ErrorParamException(6), giving onFail(6, 1, param); any other exception, such as
                // a NullPointerException from a null param, gives error 16. The status is always 1
                // here.
                callback.onFail(e instanceof ErrorParamException ? ((ErrorParamException) e).getErrCode() : 16, 1, param);
            }
        }
    }

    /**
     * 注销第三方登录
     *
     * @param context 上下文
     */
    public void logout(Context context) {
        if (currentAuth != null) {
            currentAuth.logout(context, currentAuth.getLoginInfo());
        }
    }

    public void resumeLogin(Activity activity) {
        if (currentAuth != null && activity != null) {
            Intent intent = activity.getIntent();
            // Resumes using credentials from the activity's intent extras, always as a "weixin"
            // login through the stored auth.
            String extraStr = intent.getStringExtra("extra_info");
            String loginId = intent.getStringExtra("wechat_app_key_android");
            String loginSecures = intent.getStringExtra("wechat_app_secret_android");
            ThirdLoginParam resumelogin = new ThirdLoginParam.ThirdLoginParamBuilder()
                    .appKey(loginId)
                    .appSecret(loginSecures)
                    .platformType("weixin")
                    .extraInfo(extraStr)
                    .build();
            currentAuth.login(activity, resumelogin);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAuth != null) {
            currentAuth.onActivityResult(requestCode, resultCode, data);
        }
    }
}
