/*
 * Stands in for the container Application. onCreate checks the app's signing certificate. On a
 * mismatch it raises the hacked alert and returns false; otherwise it records how long the check
 * took and calls startAppFactory. startAppFactory records three timing spans to DataCollection:
 * the provider phase, AppDelegate setup and AppFactory init. The lifecycle methods forward to a
 * snapshot of the callbacks registered with AppFactory.
 */
package com.nd.smartcan.mockbase;

import android.app.Application;
import android.content.res.Configuration;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.PrivateMethodForAppFactory;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.delegate.AppCertUtils;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.delegate.IApplicationCallback;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.AppDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 容器 Application 的代理：校验应用签名证书，通过后启动 AppFactory；并把 Application 的生命周期
 * 转给 AppFactory 登记的回调。
 */
public final class MockClassDelegate {
    private static final String TAG = "MockClassDelegate";

    private MockClassDelegate() {
    }

    /**
     * 签名证书与构建时记录的一致时启动 AppFactory；不一致时提示并不启动。
     *
     * @return 是否已启动
     */
    public static boolean onCreate(Application application, IAppCertificate certificate,
                                   Map<String, ComponentEntry> componentEntryMap) {
        // The check's duration is recorded only when the certificate passes.
        long checkStart = System.currentTimeMillis();
        if (!AppCertUtils.isCertificateValid(application, certificate)) {
            // On a failed check nothing is started, and callers see false.
            new PrivateMethodForAppFactory().alertHacked(application);
            return false;
        }
        record(application, "app_life_timeend_check_store", System.currentTimeMillis() - checkStart);
        startAppFactory(application, componentEntryMap);
        return true;
    }

    /**
     * 签名校验之后的启动：用应用上下文和组件入口构建 AppFactory（创建组件并初始化）
     */
    public static void startAppFactory(Application application, Map<String, ComponentEntry> componentEntryMap) {
        // 启动打点：provider 结束于 Application.onCreate 之前，自 attachBaseContext 起算
        long begin = AppCertUtils.getBeginTimeMills();
        // The provider span is start minus the begin time noted earlier. For example, begin 1000
        // and start 1250 records 250 ms; with no begin time (0 or less) it records 0.
        long start = System.currentTimeMillis();
        record(application, "app_life_timeend_provider", begin > 0 ? start - begin : 0);
        // 框架初始化：网络监听、数据层、ORM、UA 与日志
        new AppDelegate(application);
        // mafEnd both ends the AppDelegate span and starts the AppFactory span, so the two spans
        // do not overlap.
        long mafEnd = System.currentTimeMillis();
        record(application, "app_life_timeend_maf", mafEnd - start);
        // Entries are passed in the map's iteration order.
        List<ComponentEntry> entries = new ArrayList<ComponentEntry>(componentEntryMap.values());
        AppFactory.instance().init(new AppFactoryConfig.Builder(application).build(), entries);
        record(application, "app_life_timeend_appfactory", System.currentTimeMillis() - mafEnd);
        Logger.i(TAG, "AppFactory started, components " + entries.size() + ", begin at " + AppCertUtils.getBeginTimeMills());
    }

    private static void record(Application application, String event, long cost) {
        // The cost is sent as its decimal string, for example "250".
        DataCollection.stopMethodTracing(application, "appFactoryPerformance", event, cost + "");
    }

    /**
     * Copying under the list's own lock keeps out writers that lock it too. Iterating the copy
     * lets a callback add or remove callbacks without a ConcurrentModificationException.
     */
    private static List<IApplicationCallback> callbacks() {
        List<IApplicationCallback> list = AppFactory.instance().getApplicationCallback();
        // With no list yet, the lifecycle calls reach no callback.
        if (list == null) {
            return new ArrayList<IApplicationCallback>();
        }
        synchronized (list) {
            return new ArrayList<IApplicationCallback>(list);
        }
    }

    public static void onTerminate() {
        for (IApplicationCallback callback : callbacks()) {
            callback.onTerminate();
        }
    }

    public static void onLowMemory() {
        for (IApplicationCallback callback : callbacks()) {
            callback.onLowMemory();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (IApplicationCallback callback : callbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }
}
