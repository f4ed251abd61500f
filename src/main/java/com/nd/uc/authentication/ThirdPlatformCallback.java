package com.nd.uc.authentication;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 绑定第三方用户的回调
 */
public interface ThirdPlatformCallback {
    /**
     * 绑定成功
     * @param user 当前登录用户
     */
    void onSuccess(CurrentUser user);

    /**
     * 绑定失败
     * @param exp 绑定过程中的异常
     */
    void onFailed(ResourceException exp);
}
