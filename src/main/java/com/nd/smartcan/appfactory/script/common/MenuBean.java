/*
 * Plain holder for one WebView menu item, filled through its setters. JsBridgeManager stores it by
 * the value of getMenuId.
 */
package com.nd.smartcan.appfactory.script.common;

import android.graphics.drawable.Drawable;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

/**
 * WebView 菜单项（由组件事件 event_register_appfactory_menu 注册）
 */
public class MenuBean implements IWebViewMenuItem {
    /**
     * This is the key in JsBridgeManager's menu map, so it must be set before the item is
     * registered. Otherwise the item is stored under null.
     */
    private String mMenuId;
    private String mMenuName;
    private String mMenuNameResourceId;
    private String mOnClickEventName;
    private String mOnCallbackName;
    private String mExtendMsg;
    private String mMenuIconResName;
    private Drawable mMenuIcon;
    /**
     * The menu type from WebViewConst. It stays null until setType is called.
     */
    private WebViewConst.MenuType mType;

    @Override
    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setMenuName(String menuName) {
        mMenuName = menuName;
    }

    public void setMenuNameResourceId(String menuNameResourceId) {
        mMenuNameResourceId = menuNameResourceId;
    }

    public String getOnClickEventName() {
        return mOnClickEventName;
    }

    public void setOnClickEventName(String onClickEventName) {
        mOnClickEventName = onClickEventName;
    }

    public void setOnCallbackName(String onCallbackName) {
        mOnCallbackName = onCallbackName;
    }

    public void setExtendMsg(String extendMsg) {
        mExtendMsg = extendMsg;
    }

    public void setMenuIconResName(String menuIconResName) {
        mMenuIconResName = menuIconResName;
    }

    public void setMenuIcon(Drawable menuIcon) {
        mMenuIcon = menuIcon;
    }

    public WebViewConst.MenuType getType() {
        return mType;
    }

    public void setType(WebViewConst.MenuType type) {
        mType = type;
    }
}
