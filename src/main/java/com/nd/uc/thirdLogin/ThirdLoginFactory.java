package com.nd.uc.thirdLogin;

import com.nd.uc.thirdLogin.common.ErrorParamException;
import com.nd.uc.thirdLogin.platform.LoginParam;
import com.nd.uc.thirdLogin.platform.ThirdPlatformAuth;

/**
 * 第三方登录工厂类
 */
public interface ThirdLoginFactory {

    /**
     * 获取第三方登录工厂类版本号
     * @return 版本号
     */
    public int getSdkVersion();

    /**
     * 获取平台id
     * @return 平台id
     */
    public int getPlatformId();

    /**
     * 获取平台名称
     * @return 平台名称
     */
    public String getPlatformName();


    /**
     * 创建对应第三方登录处理任务
     * @param loginParam 登录参数
     * @return 第三方登录处理任务
     */
    public ThirdPlatformAuth createAuth(LoginParam loginParam) throws ErrorParamException ;
}
