/*
 * A light app page that can report the package URL it wants, the URL it currently shows, and can
 * reload itself from a new URL.
 */
package com.nd.smartcan.appfactory.script.hotfix;

/**
 * 可热更新的轻应用页面：要加载的包地址、当前包地址，以及换包重载
 */
public interface ILightAppUpdate {
    String getWantLoadLightUrl();

    String getCurrentLightUrl();

    void reload(String url);
}
