package com.nd.smartcan.appfactory.script.webkit.utils;

/**
 * WebView 常量
 */
public final class WebViewConst {
    private WebViewConst() {
    }

    /**
     * WebView 菜单类型
     */
    public enum MenuType {
        BASIC, EXTEND
    }
}
