/*
 * A WebView menu item, identified by its menu id string.
 */
package com.nd.smartcan.appfactory.businessInterface;

/**
 * WebView 菜单项
 */
public interface IWebViewMenuItem {
    String getMenuId();
}
