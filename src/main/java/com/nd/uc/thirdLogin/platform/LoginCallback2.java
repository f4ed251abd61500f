package com.nd.uc.thirdLogin.platform;

/**
 * 第三方登录回调
 */
public interface LoginCallback2 {

    /**
     * 失败返回错误原因
     *
     * @param errID  错误码
     * @param status 第几步错误
     * @param param ThirdLoginParam
     */
    public void onFail(int errID, int status, LoginParam param);
}
