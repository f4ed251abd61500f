package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCEnv;

/**
 * 用户中心及内容服务的默认地址（不含版本号）。
 * 只有正式环境的地址见于应用的服务配置（com.nd.sdp.uc_component），其他环境沿用该地址。
 */
public final class MAFUri {

    private static final String UC_SERVER_URL = "https://aqapi.corp.example/";
    private static final String CS_SESSION_URL = "http://cscommon.web.svc.example/";
    private static final String CS_BASE_URL = "http://cs.corp.example/";

    private MAFUri() {
    }

    public static String getUcServerUrl() {
        return getUcServerUrl(UCEnv.Product);
    }

    public static String getUcServerUrl(UCEnv env) {
        return UC_SERVER_URL;
    }

    public static String getCsSessionUrl() {
        return getCsSessionUrl(UCEnv.Product);
    }

    public static String getCsSessionUrl(UCEnv env) {
        return CS_SESSION_URL;
    }

    public static String getCsBaseUrl() {
        return getCsBaseUrl(UCEnv.Product);
    }

    public static String getCsBaseUrl(UCEnv env) {
        return CS_BASE_URL;
    }
}
