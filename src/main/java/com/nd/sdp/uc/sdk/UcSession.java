package com.nd.sdp.uc.sdk;

/**
 * 用户中心会话：isNormal 为 false 时需要图形验证码
 */
public interface UcSession {

    String getSessionId();

    String getSessionKey();

    boolean isNormal();
}
