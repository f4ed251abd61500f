package com.nd.smartcan.appfactory.script.webkit.utils;

import java.net.URI;

/**
 * 网址工具
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * 网址的路径部分（不含 host、参数），无法解析时为 null
     */
    public static String getUrlPath(String url) {
        try {
            return new URI(url.trim()).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
