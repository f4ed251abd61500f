/*
 * Initialization: builds the framework from a config and optional component entries, can defer the
 * build, reads the language before init, and offers hooks that run before and after the build.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * 初始化相关接口
 */
public interface IApfInitialize {
    void init(AppFactoryConfig config);

    void init(AppFactoryConfig config, List<ComponentEntry> componentEntries);

    void initializeAppFacAfter(AppFactoryConfig config, long timeDelay);

    String getLangBeforeInit(Context context);

    void buildBefore(AppFactoryConfig config);

    void buildAfter(AppFactoryConfig config);
}
