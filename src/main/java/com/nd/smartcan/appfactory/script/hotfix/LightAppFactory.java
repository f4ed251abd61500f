/*
 * Eagerly created process-wide holder for the single list of installed light components.
 */
package com.nd.smartcan.appfactory.script.hotfix;

/**
 * 轻应用管理：已安装的轻应用组件列表
 */
public final class LightAppFactory {
    private static final LightAppFactory INSTANCE = new LightAppFactory();

    /**
     * The same list instance is returned to every caller, so changes made through it are seen
     * everywhere.
     */
    private final LightComponentList mLightComponentList = new LightComponentList();

    private LightAppFactory() {
    }

    public static LightAppFactory getInstance() {
        return INSTANCE;
    }

    public LightComponentList getLightComponentList() {
        return mLightComponentList;
    }
}
