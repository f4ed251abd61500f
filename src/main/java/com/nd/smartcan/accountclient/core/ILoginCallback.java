package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * 第三方应用的登录回调接口
 */
public interface ILoginCallback {
    /**
     * 登录成功
     */
    public void onLoginSuccess(CurrentUser currentUser);
    
    /**
     * 登录失败
     */
    public void onLoginFail(String reason);

    /**
     * 登录过程中被取消
     */
    public void onLoginCancel();

    /**
     * 注销操作
     */
    public void onLogoff();
}
