package com.nd.sdp.uc.sdk;

/**
 * 用户信息（由实现包装各版本的用户对象）
 */
public interface User {
}
