/*
 * Parameters every login needs; getPlatformType selects the factory that creates the auth.
 */
package com.nd.uc.thirdLogin.platform;

/**
 * 第三方登录参数需要实现的接口
 */
public interface LoginParam
{
    public String getAppKey();
    public  String getPlatformType();
    public  String getExtraInfo();
}
