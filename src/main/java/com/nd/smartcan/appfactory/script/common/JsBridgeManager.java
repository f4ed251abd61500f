/*
 * A process-wide registry used when building Js pages. It holds modules by entry name, Js class
 * names, WebView menu items by id, and WebView observers by tag. Every method is synchronized on
 * the one instance, and each getter returns a copy, so callers never iterate live state. destroy
 * empties all four stores, but the instance itself stays.
 */
package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Js 桥登记：注入 web 和 React 页面的原生模块、可在 Js 中创建的类、WebView 菜单及观察者
 */
public final class JsBridgeManager {
    private static JsBridgeManager sInstance;

    /**
     * Kept as a list so that registration order survives. registerJsBirdge keeps entry names
     * unique.
     */
    private final List<IJsModule> mJsModules = new ArrayList<IJsModule>();
    private final Map<String, String> mJsClasses = new HashMap<String, String>();
    private final Map<String, IWebViewMenuItem> mMenus = new HashMap<String, IWebViewMenuItem>();
    private final Map<String, WebviewObserver> mWebviewObservers = new HashMap<String, WebviewObserver>();

    private JsBridgeManager() {
    }

    public static synchronized JsBridgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new JsBridgeManager();
        }
        return sInstance;
    }

    /**
     * 同名（entry name）的模块只保留最后一次注册的
     */
    public synchronized void registerJsBirdge(IJsModule jsModule) {
        if (jsModule == null) {
            return;
        }
        // Walks backwards so that removing index i does not shift the items still to be checked. A
        // new module whose entry name is null removes nothing.
        for (int i = mJsModules.size() - 1; i >= 0; i--) {
            String name = mJsModules.get(i).getEntryName();
            if (name != null && name.equals(jsModule.getEntryName())) {
                mJsModules.remove(i);
            }
        }
        // The replacement goes to the end, so it loses the old module's position.
        mJsModules.add(jsModule);
    }

    public synchronized List<IJsModule> getJsBridge() {
        return new ArrayList<IJsModule>(mJsModules);
    }

    public synchronized void registerJsClass(String jsName, Class<? extends IJsNewInstance> cls) {
        // Only the class name is kept. WebViewActivity later loads the class by that name with
        // Class.forName.
        mJsClasses.put(jsName, cls.getName());
    }

    /**
     * Js 名 -> 类名
     */
    public synchronized Map<String, String> getRegisteredJsClass() {
        return new HashMap<String, String>(mJsClasses);
    }

    public synchronized void regiesterMenu(IWebViewMenuItem item) {
        // Menus are keyed by menu id, so registering the same id again replaces the earlier item.
        mMenus.put(item.getMenuId(), item);
    }

    public synchronized void regiestMenu(MenuBean menuBean) {
        regiesterMenu(menuBean);
    }

    public synchronized void unRegiesterMenu(String who, String menuId) {
        // Removal is by menu id alone; the "who" argument is not consulted.
        mMenus.remove(menuId);
    }

    public synchronized Map<String, IWebViewMenuItem> getMenus() {
        return new HashMap<String, IWebViewMenuItem>(mMenus);
    }

    public synchronized boolean regiesterWebviewObserver(String tag, WebviewObserver observer) {
        // Null tags and null observers are refused with false. Registering the same tag again
        // replaces the previous observer.
        if (tag == null || observer == null) {
            return false;
        }
        mWebviewObservers.put(tag, observer);
        return true;
    }

    public synchronized boolean unRegiesterWebviewObserver(String tag) {
        return mWebviewObservers.remove(tag) != null;
    }

    public synchronized void destroy() {
        mJsModules.clear();
        mJsClasses.clear();
        mMenus.clear();
        mWebviewObservers.clear();
    }
}
