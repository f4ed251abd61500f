package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 用于第三方的通用授权信息
 */
public interface IThirdPlatformLoginInfo {

    /**
     * 获取AccessToken
     *
     * @return AccessToken
     */
    String getAccessToken();

    /**
     * 获取过期时间
     *
     * @return 过期时间
     */
    long getInvalidTime();

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    String getUserID();

    /**
     * 获取RefreshToken
     *
     * @return RefreshToken
     */
    String getRefreshToken();
}
