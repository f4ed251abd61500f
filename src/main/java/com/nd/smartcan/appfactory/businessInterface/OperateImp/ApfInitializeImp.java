/*
 * Builds AppFactory through PrivateMethodForAppFactory, with every build wrapped between
 * buildBefore and buildAfter. Both the single-argument init and the delayed variant read component
 * entries from AppFactory when they are called. The delayed variant posts the build to the
 * config's handler.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.PrivateMethodForAppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfInitialize;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.List;

/**
 * 初始化接口：用配置和组件入口构建 AppFactory
 */
public class ApfInitializeImp implements IApfInitialize {
    /**
     * Holds the entries captured by the latest initializeAppFacAfter call. A second call made
     * before the first build runs replaces the entries for both posted builds, because each
     * runnable reads this field only when it runs.
     */
    private List<ComponentEntry> mPendingEntries;

    @Override
    public void init(AppFactoryConfig config) {
        init(config, AppFactory.instance().getComponentEntries());
    }

    @Override
    public void init(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        buildBefore(config);
        new PrivateMethodForAppFactory().build(config, componentEntries);
        buildAfter(config);
    }

    /**
     * 延迟 timeDelay 毫秒后在 UI 线程构建
     */
    @Override
    public void initializeAppFacAfter(final AppFactoryConfig config, long timeDelay) {
        mPendingEntries = AppFactory.instance().getComponentEntries();
        // The entries are read now, but the build runs timeDelay milliseconds later on the
        // handler's thread; if config.mHandler is null, this throws a NullPointerException
        // immediately.
        config.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(config, mPendingEntries);
            }
        }, timeDelay);
    }

    @Override
    public String getLangBeforeInit(Context context) {
        // Returns the saved language under app_language, or AppFactory.DEFAULT_APP_LANGUAGE if
        // nothing has been saved yet.
        return context.getSharedPreferences("appfactory_language", Context.MODE_PRIVATE)
                .getString("app_language", AppFactory.DEFAULT_APP_LANGUAGE);
    }

    @Override
    public void buildBefore(AppFactoryConfig config) {
        ProtocolUtils.startStrictMode(config.context);
    }

    @Override
    public void buildAfter(AppFactoryConfig config) {
    }
}
