/*
 * Tab container contract: says whether a page URL belongs to one of its tabs, switches to that
 * tab, and exposes its category and attributes.
 */
package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

/**
 * Tab 容器：可在 tab 内打开页面
 */
public interface IContainInterface {
    boolean hasTabPage(String pageUrl);

    void goTabPage(String pageUrl);

    CATEGORY getCategory();

    Map<String, Object> getContainAttributes();

    /**
     * 容器类别
     */
    enum CATEGORY {
        DEFAULT
    }
}
