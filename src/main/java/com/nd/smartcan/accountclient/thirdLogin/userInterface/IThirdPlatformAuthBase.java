package com.nd.smartcan.accountclient.thirdLogin.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;

/**
 * 第三方登录通用接口<br>
 * 实现该接口才可以提供给外界调用
 */
public interface IThirdPlatformAuthBase {

    /**
     * 开始进行授权，授权完成后触发各回调
     *
     * @param activity activity
     * @param paramObj 授权结果的回调
     */
    void doAuth(Activity activity, IThirdPlatformLoginListener paramObj) throws ErrorParamException;

    /**
     * 注销并退出登录
     *
     * @param activity      activity
     * @param loginInfo     登录的用户信息
     * @param loginListener 回调
     */
    void doLogout(Context activity, IThirdPlatformLoginInfo loginInfo, IThirdPlatformLoginListener loginListener) throws ErrorParamException;

    /**
     * 同步注销调用
     *
     * @param activity  activity
     * @param loginInfo 登录的用户信息
     * @return 是否退出调用成功
     */
    int doLogoutSync(Context activity, IThirdPlatformLoginInfo loginInfo);

    /**
     * 获取当前的登录用户信息
     *
     * @return 当前登录的用户信息
     */
    IThirdPlatformLoginInfo getLoginInfo();

    /**
     * 授权成功后, 获取目前授权用户的更详细信息
     *
     * @return 授权用户之后的用户详细信息
     */
    IThirdPlatformUserInfo getUserInfoAfterAuth(Context context);

    /**
     * 处理授权返回的结果
     *
     * @param intent 返回的回调的Intent
     */
    void authorizeCallBack(int requestCode, int resultCode,
                           Intent intent);

    /**
     * 处理和各个平台授权有关的Intent
     *
     * @param activity 调用上下文
     * @param extra    和各个平台授权有关的参数
     */
    void handleIntent(Activity activity, IThirdLoginParam extra);

    /**
     * 进行资源回收
     */
    void recycle();
}
