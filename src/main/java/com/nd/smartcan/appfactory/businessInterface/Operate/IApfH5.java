/*
 * H5 page hooks: adding WebView menu items, removing them by owner and menu id, and registering or
 * removing WebView observers under a tag.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.component.WebviewObserver;

/**
 * H5 相关接口
 */
public interface IApfH5 {
    void registerWebViewMenu(IWebViewMenuItem item);

    void unRegisterWebViewMenu(String who, String menuId);

    boolean regiesterWebviewObserver(String tag, WebviewObserver webviewObserver);

    boolean unRegiesterWebviewObserver(String tag);
}
