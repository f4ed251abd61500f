/*
 * Supplies three fixed base addresses, each ending in a slash: the user center server, the content
 * service session and the content service base. Each getter without arguments passes UCEnv.Product
 * to its overload. Every overload returns the same address whatever env it receives.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCEnv;

/**
 * 用户中心及内容服务的默认地址（不含版本号）。
 * 只有正式环境的地址见于应用的服务配置（com.nd.sdp.uc_component），其他环境沿用该地址。
 * 与服务配置一样，系统属性 app.service.standin 设有替身服务器地址时，各地址改指向它（路径保留）。
 */
public final class MAFUri {

    private static final String UC_SERVER_URL = "https://aqapi.corp.example/";
    private static final String CS_SESSION_URL = "http://cscommon.web.svc.example/";
    private static final String CS_BASE_URL = "http://cs.corp.example/";

    private MAFUri() {
    }

    private static String standIn(String url) {
        String standIn = System.getProperty("app.service.standin");
        // When the property is set, its value replaces the whole address: trailing slashes are
        // stripped and exactly one is added, so a value ending in two slashes and a value ending
        // in none both come back with one.
        return standIn == null ? url : standIn.replaceFirst("/*$", "") + "/";
    }

    public static String getUcServerUrl() {
        return getUcServerUrl(UCEnv.Product);
    }

    public static String getUcServerUrl(UCEnv env) {
        return standIn(UC_SERVER_URL);
    }

    public static String getCsSessionUrl() {
        return getCsSessionUrl(UCEnv.Product);
    }

    public static String getCsSessionUrl(UCEnv env) {
        return standIn(CS_SESSION_URL);
    }

    public static String getCsBaseUrl() {
        return getCsBaseUrl(UCEnv.Product);
    }

    public static String getCsBaseUrl(UCEnv env) {
        return standIn(CS_BASE_URL);
    }
}
