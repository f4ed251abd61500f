package com.nd.smartcan.core.security;

/**
 * 拦截器接口
 *
 */
public interface SendInterceptor {

    /**
     * 拦截方法
     *
     * @return 值为 真 (true) ，为截获， 值为 假 (false)，则不截获
     */
    boolean intercept();

}
