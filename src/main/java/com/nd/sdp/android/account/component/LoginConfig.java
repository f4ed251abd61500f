/*
 * Immutable holder for the four AUC login values, set once in the constructor. Nothing is checked
 * for null; each getter returns exactly what was passed in.
 */
package com.nd.sdp.android.account.component;

/**
 * AUC（hy auth）登录所需的应用配置：应用 id、应用 key、客户端 id 及客户端版本
 */
public class LoginConfig {

    private final String appId;
    private final String appKey;
    private final String clientId;
    private final String clientVersion;

    public LoginConfig(String appId, String appKey, String clientId, String clientVersion) {
        this.appId = appId;
        this.appKey = appKey;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientVersion() {
        return clientVersion;
    }
}
