package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 调用第三方登录所需要的参数, 通过此类传入
 */
public interface IThirdLoginParam {

    /**
     * 获取相同平台之间的隔离参数
     *
     * @return AppKey
     */
    String getAppKey();

    /**
     * 获取相同平台之间的隔离参数
     *
     * @return 获取app secret
     */
    String getAppSecret();

    /**
     * 获取登录后跳转到的界面参数
     *
     * @return 跳转的界面
     */
    String getRedirectURL();

    /**
     * 获取登录中申请的权限
     *
     * @return 登录时候需要的权限
     */
    String getScope();

    /**
     * 获取用来区分不同第三方登录平台的字段
     *
     * @return 平台名称
     */
    String getPlatformType();

    /**
     * 获取提供给第三方平台进行扩展参数设置的参数
     *
     * @return 扩展参数
     */
    String getExtraInfo();
}
