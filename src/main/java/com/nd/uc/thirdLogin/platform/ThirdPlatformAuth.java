package com.nd.uc.thirdLogin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.uc.thirdLogin.common.ErrorParamException;

/**
 * 第三方登录基类
 */
public interface ThirdPlatformAuth
{
    /**
     * 执行授权
     *
     * @param activity 上下文
     * @param listener 回调
     * @throws ErrorParamException 参数错误
     */
    void authorize(Activity activity, LoginCallback2 listener) throws ErrorParamException;

    /**
     * 执行登录
     *
     * @param activity 上下文
     * @param param 登录参数
     */
    void login(Activity activity, LoginParam param);

    /**
     * 注销第三方登录
     *
     * @param context 上下文
     * @param loginInfo 登录信息
     * @return 结果码
     */
    int logout(Context context, LoginInfo loginInfo);

    /**
     * 获取第三方登录信息
     *
     * @return 登录信息
     */
    LoginInfo getLoginInfo();

    /**
     * ThirdLoginManager forwards activity results here only for the auth created by its latest
     * login.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
