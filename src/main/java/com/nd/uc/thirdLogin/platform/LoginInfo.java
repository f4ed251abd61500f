/*
 * Credentials a platform auth returns: the third-party user ID and access token.
 */
package com.nd.uc.thirdLogin.platform;

/**
 * 第三方登录进行登录认证返回的第三方数据接口
 */
public interface LoginInfo
{
    public String getUserID();
    public String getAccessToken();
}
