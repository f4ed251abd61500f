package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台的用户信息
 */
public interface IThirdPlatformUserInfo {

    /**
     * 获取用户昵称
     *
     * @return 当前登录的用户名
     */
    String getUserName();

    /**
     * 获取用户头像
     *
     * @return 当前登录的用户头像地址
     */
    String getUserHeadImageUrl();
}
