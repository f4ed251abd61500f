/*
 * Acts as a process-wide singleton facade for the application framework. It holds the shared
 * runtime state: the config and config map, the component entry lists, the provider-name and
 * filter maps, the route map, the queued tasks, the activity observers and the currently resumed
 * activity. Most public calls, including every initialization entry point, only forward to
 * operation objects for pages, events, data, components, H5, JS, protocols, the application and
 * other services. The lifecycle callbacks keep a weak reference to the resumed activity. Nearly
 * all state is reachable only after setApfConfig. onDestroy tears everything down and swaps in a
 * fresh instance.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.android.skin.callback.LoginCallback;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.Receiver.HomeBtnReceiver;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IExternalWebsiteHandler;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.businessInterface.IRunnableWithContext;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfApplication;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfComponent;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfData;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfEvent;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfH5;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfInitialize;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfJs;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfOther;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfPage;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfProtocol;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfSysNativeComponent;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ActivityLifeCycleImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfApplicationImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfComponentImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfDataImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfEventImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfH5Imp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfInitializeImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfJsImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfOtherImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfPageImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfProtocolImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.ApfSysNativeComponentImp;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.dataProvider.DataCenterImp;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.defaultfactorybusiness.IPerformSave;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.appfactory.delegate.IApplicationCallback;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.react.NdReactInstanceManager;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;
import com.nd.smartcan.appfactory.utils.InvokeJsMethodUtils;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.InitialTaskManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * AppFactory 核心类
 */
public final class AppFactory {

    public static final String DEFAULT_APP_LANGUAGE = "default";
    /**
     * App语言发生更改的事件名
     */
    public static final String EVENT_APP_LANGUAGE_CHANGED = "event_app_language_changed";
    /**
     * App语言变更事件中新语言的参数名
     */
    public static final String PARAM_NEW_APP_LANGUAGE = "new_app_language";
    /**
     * App语言变更事件中旧语言的参数名
     */
    public static final String PARAM_OLD_APP_LANGUAGE = "old_app_language";
    /**
     * 多语言配置的key
     */
    static final String KEY_I18N = "i18n";
    /**
     * App语言开关的key
     */
    public static final String KEY_LANGUAGE_ENABLE = "language_enable";

    public static final String LOG_INIT_CONFIG = "Initialize Appfactory with mApfConfig-------------------begin----------";

    public static final String LOG_INIT_CONFIG_END = "Initialize Appfactory with mApfConfig-------------------end----------";

    public static final String WARNING_RE_INIT_CONFIG = "Try to initialize Appfactory which had already been" +
            " initialized before. To re-init Appfactory with new mApfConfig call Appfactory.onDestroy() at first.";
    /**
     * Message of the IllegalStateException thrown by checkConfiguration, and so by
     * getCurrentActivityContext, while mApfConfig is still null.
     */
    private static final String ERROR_NOT_INIT = "Appfactory must be init with mApfConfig before using";

    public static final String ERROR_INIT_CONFIG_WITH_NULL = "appfactory mApfConfig can not be initialized with null";

    private static final String TAG = "Appfactory";

    /**
     * Must be volatile for the double-checked locking in instance(): without it, another thread
     * could see a reference to an object whose constructor has not finished. onDestroy also
     * replaces this field with a new instance.
     */
    private static volatile AppFactory mManager;

    /**
     * Starts at -1 and changes only through setUid, so -1 is what getUid returns before any user
     * id has been stored.
     */
    private long mUid = -1;

    public long getUid() {
        return mUid;
    }

    public void setUid(long mUid) {
        this.mUid = mUid;
    }

    /**
     * Maps one provider name to exactly one component id. A second addProviderNameMap call with
     * the same name overwrites the earlier id.
     */
    private Map<String, String> mProviderName = new HashMap<>();

    /**
     * Maps a key to a list of component ids. Entries are only appended and never deduplicated, so
     * adding the same pair twice leaves the id in the list twice.
     */
    private Map<String, List<String>> mProviderFilter = new HashMap<>();
    /**
     * These operation objects are created together with the instance and do the real work behind
     * the forwarding methods below. onDestroy sets them to null, and the replacement instance
     * builds its own set.
     */
    private IApfData mApfData = new ApfDataImp();
    private IApfApplication mApfApplication = new ApfApplicationImp();
    private ApfEventImp mApfEvent = new ApfEventImp();
    private IApfComponent mApfComponent = new ApfComponentImp();
    private IApfH5 mApfH5 = new ApfH5Imp();
    private IApfSysNativeComponent mApfSysNativeComponent = new ApfSysNativeComponentImp();
    private IApfInitialize mInitialize = new ApfInitializeImp();
    private IApfJs mApfJs = new ApfJsImp();
    private IApfPage mApfPage = new ApfPageImp();
    private IApfProtocol mApfProtocol = new ApfProtocolImp();
    private IApfOther mApfOther = new ApfOtherImp();
    private IActivityLifeCycle mActivityLifeCycle = new ActivityLifeCycleImp();

    /**
     * Helper object that the private environment and initialization methods, and
     * setAppLanguageType(Context, String), forward to.
     */
    private PrivateMethodForAppFactory mPrivateMethodForAppFactory = new PrivateMethodForAppFactory();

    static {
        // Loads the native library that backs nativeBuild. Any Throwable is swallowed, so the
        // class still loads without the library, and nativeBuild would then fail with
        // UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("apfSecurity");
        } catch (Throwable e) {
            // 本地库加载失败时忽略
        }
    }

    /**
     * 单例入口
     * @return AppFactory对象
     */
    public static AppFactory instance() {
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check inside the lock stops two threads from each creating one.
        // The same class lock also guards isInited, the executor, the task list and onDestroy.
        if (mManager == null) {
            synchronized (AppFactory.class) {
                if (mManager == null) {
                    mManager = new AppFactory();
                }
            }
        }
        return mManager;
    }
    //*************************************单例*********************************
    /**
     * 防止被实例化
     */
    private AppFactory() {
    }

    /**
     * 是否已经使用配置初始化
     * @return true:已设置配置
     */
    public boolean isInited() {
        // Reads under the class lock so the answer cannot interleave with onDestroy, which clears
        // mApfConfig while holding the same lock.
        synchronized (AppFactory.class) {
            return mApfConfig != null;
        }
    }

    /**
     * Set only through setAllHaveInit. It is volatile so a reader on any thread sees the latest
     * value without locking.
     */
    private volatile boolean allHaveInit = false;

    /**
     * 判断是否全部初始化完成
     * @return true:初始化完成，false:未初始化完成
     */
    public boolean isAllHaveInit() {
        return allHaveInit;
    }

    private AppFactoryEventManger mAppFactoryEventManger;

    public AppFactoryEventManger getAppFactoryEventManger() {
        return mAppFactoryEventManger;
    }

    /*
     * 得到公共目录
     */
    public String getPublicDataDir() {
        // Resolves the context through getApplicationContext, which forwards to mApfApplication,
        // and asks ProtocolUtils for the "public" data directory under it.
        return ProtocolUtils.getDataDir(getApplicationContext(), "public");
    }

    /**
     * 不允许为null
     */
    public void componentEntriesNotNull(List<ComponentEntry> componentEntries) {
        // Rejects both null and empty lists with IllegalArgumentException. Otherwise the caller's
        // own list reference is stored, so later changes to it, including the clear done in
        // onDestroy, are shared with the caller.
        if (componentEntries == null || componentEntries.isEmpty()) {
            throw new IllegalArgumentException("第二个参数不能为空");
        }
        this.componentEntries = componentEntries;
    }

    private List<ComponentEntry> componentEntries;

    public List<ComponentEntry> getNormalComponentEntries() {
        return normalComponentEntries;
    }

    /**
     * The normal and lazy-init setters are package-private, so only code in this package can fill
     * the two lists, while the getters are public.
     */
    void setNormalComponentEntries(List<ComponentEntry> normalComponentEntries) {
        this.normalComponentEntries = normalComponentEntries;
    }

    public List<ComponentEntry> getLazyInitComponentEntries() {
        return lazyInitComponentEntries;
    }

    void setLazyInitComponentEntries(List<ComponentEntry> lazyInitComponentEntries) {
        this.lazyInitComponentEntries = lazyInitComponentEntries;
    }

    private List<ComponentEntry> normalComponentEntries;
    private List<ComponentEntry> lazyInitComponentEntries;

    /**
     * Backs every getEnvironment* lookup. It stays null until setConfigMap runs.
     */
    private Map<String, Object> mConfigMap;
    private ConfigManager configManager;


    /**
     获取IConfigManager 实例
     */
    public final IConfigManager getConfigManager (){
        return configManager;
    }


    /**
     获取mConfigMap 值。得先设置Appfactoryconfig
     */
    public final String getEnvironment(String key) {
        // An empty or null key returns null without any lookup. Otherwise the key goes to
        // Json2JavaUtil.queryString together with the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return Json2JavaUtil.queryString(mConfigMap, key);
    }

    /**
     * An empty key is only logged and still used for the lookup. Unlike getEnvironment, this is a
     * direct map get, not a query. A null or empty map returns null, and with the map {"a": 1},
     * key "a" yields 1.
     */
    public final Object getEnvironmentObject(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.w(TAG, "your key is null");
        }
        return mConfigMap != null && !mConfigMap.isEmpty() ? mConfigMap.get(key) : null;
    }

    /**
     * def comes back unchanged when the key is empty or the query yields null, and the queried
     * value replaces it otherwise. For example, getEnvironment("x", "en") on a map without "x"
     * returns "en".
     */
    public final String getEnvironment(String key, String def) {
        if (!TextUtils.isEmpty(key)) {
            String value = Json2JavaUtil.queryString(mConfigMap, key);
            if (value != null) {
                def = value;
            }
        }
        return def;
    }

    /**
     * 获取一次性设置好的ConfigManager
     */
    @Deprecated
    public ConfigManager getConfigManagerImp() {
        return configManager;
    }


    /**
     * Plain fields set by setLang and setCountry. onDestroy resets both to null.
     */
    private String lang = null;
    private String country = null;

    /**
     * 获取语言
     * @return 语言
     */
    public String getLang() {
        return lang;
    }

    /**
     * 获取国家
     * @return 国家
     */
    public String getCountry() {
        return country;
    }

    /**
     * 设置语言名称
     * @param l 语言类型
     */
    public void setLang(String l) {
        lang = l;
    }

    /**
     * 设置国家名字
     * @param c 国家
     */
    public void setCountry(String c) {
        country = c;
    }

    private IGetAsertsStrategy mIGetAsertsStrategy;

    /**
     * 返回 IgetAsertsStrategy
     * @return 返回接口IgetAsertsStrategy
     */
    public IGetAsertsStrategy getIGetAsertsStrategy() {
        return mIGetAsertsStrategy;
    }

    /**
     * 设置资源获取策略
     * @param callerName 调用者名称
     * @param t 被调用的接口
     * @return 是否覆盖原始策略
     */
    public boolean setIgetAsertsStrategy(String callerName, IGetAsertsStrategy t) {
        Logger.i(TAG, callerName + " 触发了设置读取assets文件夹策略");
        // ConfigUtils.checkIGetAsertsStrategy compares the current strategy with the candidate and
        // decides whether the candidate may replace it. The boolean result tells the caller
        // whether the replacement happened. callerName is used only in the log line.
        if (ConfigUtils.checkIGetAsertsStrategy(mIGetAsertsStrategy, t)) {
            this.mIGetAsertsStrategy = t;
            return true;
        }
        return false;
    }

    /**
     * 获取应用所支持的多语言
     * @return 应用所支持的多语言
     */
    @Deprecated
    public JSONObject getAppSupportedLanguages() {
        // Wraps the map from getAppSupportedLanguagesMap in a new JSONObject, and returns null
        // when that map is null.
        Map<String, Object> map = getAppSupportedLanguagesMap();
        if (map != null) return new JSONObject(map);
        return null;
    }

    /**
     * 根据providerName获取对应的componentId。
     * @param providerName key
     * @return 对应的componentId
     */
    public String getComIdByProviderName(String providerName) {
        // Returns null when no component id was registered under this provider name.
        return mProviderName.get(providerName);
    }

    /**
     * 添加providerName和componentId到map中
     * @param providerName 接口名字
     * @param componentId 映射到的组件id
     */
    public void addProviderNameMap(String providerName, String componentId) {

        // Both strings must be non-empty. Otherwise the call is logged and nothing is stored.
        if (ProtocolUtils.isEmpty(providerName) || ProtocolUtils.isEmpty(componentId)) {
            Logger.w(TAG, "传入的providerName为空或者componentId为空");
            return;
        }

        mProviderName.put(providerName, componentId);

    }

    /**
     * 根据filter获取所有注册的componentId集合。
     * @param providerName key
     * @return componentId集合
     */
    public List<String> getComIdListByProviderFilter(String providerName) {
        return mProviderFilter.get(providerName);
    }

    /**
     * 添加filter和componentId
     * @param list componentId集合
     * @param filter filter
     */
    public void addProviderFilterMap(List<String> list, String filter) {
        // An empty filter or an empty list is logged and ignored, so no partial update happens in
        // those cases.
        if (ProtocolUtils.isEmpty(filter)) {
            Logger.w(TAG, "传入的filterName为空");
            return;
        }
        if (list == null || list.size() == 0) {
            Logger.w(TAG, "传入的filterList为空");
            return;
        }
        for (String str : list) {
            // Each list element is passed as the first argument and the filter as the second. For
            // example, list ["c1", "c2"] with filter "f" appends "f" under key "c1" and again
            // under key "c2".
            addProviderFilterMap(str, filter);
        }
    }

    /**
     * 向map中添加filterName以及componentId的映射关系
     * @param providerName 协议名称
     * @param componentId 组件id
     */
    public void addProviderFilterMap(String providerName, String componentId) {

        if (ProtocolUtils.isEmpty(providerName) || ProtocolUtils.isEmpty(componentId)) {
            Logger.w(TAG, "传入的filterName为空或者componentId为空");
            return;
        }

        // Get-or-create: a new list is created only for a key seen for the first time. The put is
        // needed so that a newly created list is actually stored, and it is harmless for an
        // existing one.
        List<String> tempList = mProviderFilter.get(providerName);
        if (tempList == null) {
            tempList = new ArrayList<String>();
        }

        tempList.add(componentId);
        mProviderFilter.put(providerName, tempList);

    }

    /**
     * Null until setPerformanceEventSave runs. getPerformSave hands it out through the narrower
     * IPerformSave interface.
     */
    private PerformanceEventSave mPerformanceEventSave = null;
    @SuppressWarnings("WeakerAccess")
    public IPerformSave getPerformSave() {
        return mPerformanceEventSave;
    }

    private IComponentEntryInterface componentEntryInterface;

    /**
     * 设置Component添加接口，只有第一次设置生效
     * @param caller 调用者名字(ContainerApplication)
     * @param componentEntryInterface 添加组件接口类
     */
    public void setComponentEntryInterface(String caller, IComponentEntryInterface componentEntryInterface) {
        Logger.i(TAG, caller + " 调用了 setComponentEntryInterface");
        // Only the caller string "ContainerApplication" is accepted. Other callers are just
        // logged.
        if ("ContainerApplication".equals(caller)) {
            // The first non-null assignment wins. Once the field holds a value, later calls with
            // the accepted caller are ignored.
            if (this.componentEntryInterface == null) {
                this.componentEntryInterface = componentEntryInterface;
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setAppLanguageType(Context c, String a) {
        // Forwards to the helper with a fixed false third argument and returns its result. This is
        // separate from the String-only setAppLanguageType, which just stores mAppLanguageType.
        return mPrivateMethodForAppFactory.setAppLanguageType(c, a, false);
    }
    /**
     * 生成Script对应的对象
     * @param modelName 模块名称
     * @param config 相关设置
     */
    public IMulInstanceDelegate newInstance(String modelName, JSONObject config) {
        return InvokeJsMethodUtils.getNewInstance(modelName, config);
    }

    /**
     * 添加自定义 ReactPackage 对象
     * @param reactPackage reactPackage
     */
    public AppFactory addReactPackage(ReactPackage reactPackage) {
        // Both React registration methods go to the NdReactInstanceManager singleton rather than
        // to an operation object, and they return this so calls can be chained.
        NdReactInstanceManager.getInstance().addReactPackage(reactPackage);
        return this;
    }

    /**
     * 添加自定义 ViewManagerCreator ，js 调用原生控件时由 ViewManagerCreator 创建原生控件。
     * @param viewManagerCreator ViewManagerCreator 实例
     */
    public AppFactory addReactViewManagerCreator(ViewManagerCreator viewManagerCreator) {
        NdReactInstanceManager.getInstance().addReactViewManagerCreator(viewManagerCreator);
        return this;
    }

    /**
     * 使用mApfConfig信息初始化应用
     * @param config mApfConfig信息
     */
    public void init(AppFactoryConfig config) {
        // All initialization entry points here, including both init variants,
        // initializeAppFacAfter, getLangBeforeInit, buildBefore and buildAfter, only forward to
        // mInitialize.
        mInitialize.init(config);
    }

    /**
     * 使用mApfConfig信息以及接口参数componentEntries初始化应用
     * @param config mApfConfig信息
     * @param componentEntries 接口Components Entry的List集合
     */
    public void init(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        mInitialize.init(config, componentEntries);
    }

    /**
     * 构建AppFactory
     * @param config 配置文件
     */
    public void initializeAppFacAfter(AppFactoryConfig config, long timeDelay) {
        mInitialize.initializeAppFacAfter(config, timeDelay);
    }

    /**
     * 在初始化之前获取App当前的语言设置。
     * @return App当前的语言设置
     */
    public String getLangBeforeInit(Context context) {
        return mInitialize.getLangBeforeInit(context);
    }

    public void buildBefore(AppFactoryConfig config) {
        mInitialize.buildBefore(config);
    }

    public void buildAfter(AppFactoryConfig config) {
        mInitialize.buildAfter(config);
    }

    public IApfPage getIApfPage() {
        return mApfPage;
    }

    //获取页面
    @Deprecated
    public void goPage(final Context context, final String url) {
        // The deprecated page methods are thin forwards and give the same result as calling the
        // object returned by getIApfPage().
        mApfPage.goPage(context, url);
    }

    @Deprecated
    public PageWrapper getPage(final Context context, final PageUri pageUri) {
        return mApfPage.getPage(context, pageUri);
    }


    /**
     * 页面跳转
     * @param pageUri 页面路由地址
     * @param responseListener 请求获取Url的回调
     */
    @Deprecated
    public void goPageForResult(final PageUri pageUri, final ICallBackListener responseListener) {
        mApfPage.goPageForResult(pageUri, responseListener);
    }

    /**
     * 检查是否是有效的页面地址
     * @param pageUrl url值
     * @return 是否是合理的页面地址
     */
    @Deprecated
    public boolean isValidPageUrl(final PageUri pageUrl) {
        return mApfPage.isValidPageUrl(pageUrl);
    }

    @Deprecated
    public boolean urlAvailable(final String url) {
        return mApfPage.urlAvailable(url);
    }


    public IApfEvent getIApfEvent() {
        return mApfEvent;
    }

    //页面之间通信

    @Deprecated
    public void registerEvent(Context applicationContext, final String eventName, final String target, final String action) {
        // The deprecated event methods forward unchanged to mApfEvent. The async variant returns
        // nothing, and triggerEventSync returns the array produced by the event implementation.
        mApfEvent.registerEvent(applicationContext, eventName, target, action);
    }

    @Deprecated
    public void registerEvent(Context applicationContext, final String eventName, final String target, final String action, boolean must) {
        mApfEvent.registerEvent(applicationContext, eventName, target, action, must);
    }

    @Deprecated
    public void unRegisterEvent(Context applicationContext, final String eventName, final String target, final String action, boolean must) {
        mApfEvent.unRegisterEvent(applicationContext, eventName, target, action, must);
    }

    //触发事件
    @Deprecated
    public void triggerEvent(Context applicationContext, final String eventName, final MapScriptable data) {
        mApfEvent.triggerEvent(applicationContext, eventName, data);
    }

    @Deprecated
    public void triggerEventAsync(Context applicationContext, final String eventName, final MapScriptable data) {
        mApfEvent.triggerEventAsync(applicationContext, eventName, data);
    }

    //触发事件 同步发送
    @Deprecated
    public MapScriptable[] triggerEventSync(Context applicationContext, final String eventName, final MapScriptable data) {
        return mApfEvent.triggerEventSync(applicationContext, eventName, data);
    }

    public IApfComponent getIApfComponent() {
        return mApfComponent;
    }

    @Deprecated
    public boolean componentExist(String componentId) {
        return mApfComponent.componentExist(componentId);
    }

    public IApfData getIApfData() {
        return mApfData;
    }

    @Deprecated
    public IDataCenter getDataCenter() {
        // Returns whatever data center mApfData exposes. onDestroy tears it down only when it is a
        // DataCenterImp.
        return mApfData.getDataCenter();
    }

    /**
     * 获取一个列表数据源对象
     * @param url   请求地址
     * @param eventName 注册的事件名称
     * @param target 注册的目标名称
     * @param replaceType 取代类型
     * @return 列表数据源
     */
    @Deprecated
    public IListDataSource getListDataSource(final String url, final String eventName, final String target, int replaceType) {
        return mApfData.getListDataSource(url, eventName, target, replaceType);
    }

    /**
     * 获取一个详情数据源对象
     * @param url   请求地址
     * @param eventName 注册的事件名称
     * @param target 注册的目标名称
     * @param replaceType 取代类型
     * @return 详情数据源
     */
    @Deprecated
    public IDetailDataSource getDetailDataSource(final String url, final String eventName, final String target, int replaceType) {
        return mApfData.getDetailDataSource(url, eventName, target, replaceType);
    }

    public IApfSysNativeComponent getIApfSysNativeComponent() {
        return mApfSysNativeComponent;
    }

    /**
     * 注册一个Activity生命周期回调
     * @param l 回调
     */
    @Deprecated
    public boolean registerLifeCycleObserver(IActivityLifeCycle l) {
        // The lifecycle observer registration methods forward to mApfSysNativeComponent and return
        // its success flag.
        return mApfSysNativeComponent.registerLifeCycleObserver(l);
    }

    /**
     * 注册一个Activity生命周期回调
     * @param l 回调
     */
    @Deprecated
    public boolean registerLifeCycleObserver(IActivityLifeCycle l, boolean debug) {
        return mApfSysNativeComponent.registerLifeCycleObserver(l, debug);
    }

    /**
     * 取消注册
     * @param l 回调
     */
    @Deprecated
    public boolean unRegisterLifeCycleObserver(IActivityLifeCycle l) {
        return mApfSysNativeComponent.unRegisterLifeCycleObserver(l);
    }

    public IApfApplication getIApfApplication() {
        return mApfApplication;
    }

    /**
     * Guarded by synchronizing on the list itself in register and unregister.
     * getApplicationCallback returns this same live list, not a copy.
     */
    private List<IApplicationCallback> callbackList = new ArrayList<IApplicationCallback>();

    @Deprecated
    public void registerApplicationCallback(IApplicationCallback callback) {
        synchronized (callbackList) {
            // A null callback is ignored, and so is one already present according to equals, so
            // each callback appears at most once.
            if (callback != null && !callbackList.contains(callback)) {
                callbackList.add(callback);
            }
        }
    }

    @Deprecated
    public void unregisterApplicationCallback(IApplicationCallback callback) {
        synchronized (callbackList) {
            // Removing a null callback or one that was never registered is a no-op.
            if (callback != null && callbackList.contains(callback)) {
                callbackList.remove(callback);
            }
        }
    }


    /**
     * 获取应用所支持的多语言
     * @return 应用所支持的多语言
     */
    @Deprecated
    public Map<String, Object> getAppSupportedLanguagesMap() {
        // The deprecated application methods below only forward to mApfApplication.
        // getApplicationContext is also what getPublicDataDir relies on.
        return mApfApplication.getAppSupportedLanguagesMap();
    }

    /**
     * 获取应用下的数据目录
     * @param type 目录类型
     * @return 文件夹路径
     */
    public String getDataDir(String type) {
        return mApfApplication.getDataDir(type);
    }

    /**
     * 获取应用的根目录的绝对路径字符串
     * @param application application
     * @return sdCard根目录/工程名
     */
    @Deprecated
    public String getAppRootSdCardDir(Context application) {
        return mApfApplication.getAppRootSdCardDir(application);
    }

    /**
     * 获取UI线程的Handler对象
     * @return uiHandler对象
     */
    @Deprecated
    public Handler getUiHandler() {
        return mApfApplication.getUiHandler();
    }

    /**
     * 获取当前的app的context
     * @return 当前应用的上下文
     */
    @Deprecated
    public Context getApplicationContext() {
        return mApfApplication.getApplicationContext();
    }

    /**
     * 获取App语言类型
     * @return 语言名字
     */
    @Deprecated
    public String getAppLanguageType() {
        return mApfApplication.getAppLanguage();
    }

    /**
     * 登录后调用
     * @param uid 用户id
     * @param callback 登录回调参数
     */
    public void afterLogin(long uid, LoginCallback callback) {
        // afterLogin, callTask and getComponent all forward to mApfOther.
        mApfOther.afterLogin(uid, callback);
    }

    /**
     * 启动任务
     * @param context 当前应用的上下文
     */
    public void callTask(Context context) {
        mApfOther.callTask(context);
    }

    /**
     * 获取组件
     * @param componentId 组件id
     * @return 指定的Component对象
     */
    public ComponentBase getComponent(String componentId) {
        return mApfOther.getComponent(componentId);
    }



    /**
     * 根据协议名称返回ResourceProtocol对象(协议，消息，图片等)
     * @param name 类型名称
     * @return ResourceProtocol对象
     */

    public IResourceProtocol getProtocol(String name) {
        // The protocol lookups forward to mApfProtocol, either by name or by ProtocolConstant
        // type.
        return mApfProtocol.getProtocol(name);
    }


    /**
     * 根据协议类型返回ResourceProtocol对象
     * @param type 类型值
     * @return ResourceProtocol对象
     */
    public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL type) {
        return mApfProtocol.getProtocol(type);
    }


    /**
     * 是否存在此协议或消息
     * @param name 类型名称
     * @return 是否存在此协议, true为存在
     */
    public boolean existProtocol(String name) {
        return mApfProtocol.existProtocol(name);
    }

    public IApfJs getIApfJs() {
        return mApfJs;
    }

    /**
     * 注册普通JsBridge
     */
    @Deprecated
    public void registerScriptMethod(IJsModule jsModule) {
        // Registers directly with the JsBridgeManager singleton rather than through mApfJs, unlike
        // the other JS methods.
        JsBridgeManager.getInstance().registerJsBirdge(jsModule);
    }

    /**
     * 注入一个js模块到JS环境中
     * @param jsModule 待添加的jsmodule
     */

    @Deprecated
    public void injectJsModule(IJsModule jsModule) {
        // The remaining deprecated JS methods forward to mApfJs. The sync invocation returns the
        // object produced there.
        mApfJs.injectJsModule(jsModule);
    }

    /**
     * 注入一个类到JS环境中
     * @param jsName 在JS中的名字
     * @param iJsNewInstance 待添加的jsModule
     */
    @Deprecated
    public void injectClassToJs(String jsName, Class<? extends IJsNewInstance> iJsNewInstance) {
        mApfJs.injectClassToJs(jsName, iJsNewInstance);
    }

    /**
     * 异步调用Js Module接口
     * @param appFactoryWebviweContext AppFactory上下文
     * @param modelName 模块名称
     * @param methodName 方法名称
     * @param params 参数
     * @param jsCallBack 回调接口
     */
    @Deprecated
    public void invokeJsSDKAsync(SmcContext appFactoryWebviweContext, String modelName, String methodName, JSONObject params, IJsCallBack jsCallBack) {
        mApfJs.invokeJsSDKAsync(appFactoryWebviweContext, modelName, methodName, params, jsCallBack);
    }

    /**
     * 同步调用Js Module接口
     * @param appFactoryWebviweContext AppFactory上下文
     * @param modelName 模块名称
     * @param methodName 方法名称
     * @param params 参数
     * @return 返回的Object值
     */
    @Deprecated
    public Object invokeJsSDKSync(SmcContext appFactoryWebviweContext, String modelName, String methodName, JSONObject params) {
        return mApfJs.invokeJsSDKSync(appFactoryWebviweContext, modelName, methodName, params);
    }

    public IApfH5 getIApfH5() {
        return mApfH5;
    }

    /**
     * 注册WebView菜单
     * @param menuItem 待注册的MenuContext
     */
    @Deprecated
    public void registerWebViewMenu(IWebViewMenuItem menuItem) {
        // The deprecated WebView menu and observer methods forward to mApfH5 and return its result
        // where there is one.
        mApfH5.registerWebViewMenu(menuItem);
    }

    /**
     * 解绑定WebView的menu
     * @param menuId menuID
     * @param className 类名
     */
    @Deprecated
    public void unRegisterWebViewMenu(String menuId, String className) {
        mApfH5.unRegisterWebViewMenu(menuId, className);
    }

    @Deprecated
    public boolean regiesterWebviewObserver(String scheme, WebviewObserver o) {
        return mApfH5.regiesterWebviewObserver(scheme, o);
    }

    @Deprecated
    public boolean unRegiesterWebviewObserver(String s) {
        return mApfH5.unRegiesterWebviewObserver(s);
    }


    private DataCenterImp dataCenterImp = new DataCenterImp();


    /********************************************APP 属性 ***********************************************/
    private String mAppLanguageType;//Appfactory语言 ko-kr

    public void setAppFactoryEventManger(AppFactoryEventManger mAppFactoryEventManger) {
        this.mAppFactoryEventManger = mAppFactoryEventManger;
    }


    // 当前编译模式标记
    private int mCurrentCompile = 0;

    /**
     * 设置编译模式标记
     * @param b 编译模式
     */
    public void setCurrentCompile(int b) {
        this.mCurrentCompile = b;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Null means not initialized, which is what isInited and checkConfiguration test. It is
     * volatile so a config set on one thread is visible to readers on others.
     */
    private volatile AppFactoryConfig mApfConfig;


    /*****************************************************************************************/

    private ArrayList<IActivityLifeCycle> mCommonActivityObserverList = new ArrayList<IActivityLifeCycle>();
    private ArrayList<IActivityLifeCycle> mContainerActivityObserverList = new ArrayList<IActivityLifeCycle>();

    public ArrayList<IActivityLifeCycle> getContainerActivityObserverList() {
        return mContainerActivityObserverList;
    }

    public ArrayList<IActivityLifeCycle> getCommonActivityObserverList() {
        return mCommonActivityObserverList;
    }

    public IComponentEntryInterface getComponentEntryInterface() {
        return componentEntryInterface;
    }

    public void setAppLanguageType(String a) {
        mAppLanguageType = a;
    }

    public AppFactoryConfig getApfConfig() {
        return mApfConfig;
    }

    public void setApfConfig(AppFactoryConfig config) {
        this.mApfConfig = config;
    }


    private ProtocolManager mProtocolManager;

    public ProtocolManager getProtocolManager() {
        return mProtocolManager;
    }

    public void setProtocolManager(ProtocolManager mProtocolManager) {
        this.mProtocolManager = mProtocolManager;
    }

    public List<ComponentEntry> getComponentEntries() {
        return componentEntries;
    }
    public void setComponentEntries(List<ComponentEntry> componentEntries) {
        this.componentEntries = componentEntries;
    }

    /**
     * Filled either by initializeConfig, which parses routes from the JSON factory, or by
     * setRouteMap.
     */
    private Map<String, RouteBean> mRouteMap;

    public Map<String, RouteBean> getRouteMap() {
        return mRouteMap;
    }

    public void setRouteMap(Map<String, RouteBean> mRouteMap) {
        this.mRouteMap = mRouteMap;
    }

    /**
     * Changed under the class lock in register and unregister, while getTask returns the live list
     * without locking.
     */
    private ArrayList<IRunnableWithContext> mTask = new ArrayList<IRunnableWithContext>();

    public ArrayList<IRunnableWithContext> getTask() {
        return mTask;
    }
    @Deprecated
    public JSONObject getConfigJsonObject() {
        return new JSONObject(mConfigMap);
    }

    public void setConfigMap(Map<String, Object> configMap) {
        mConfigMap = configMap;
    }

    public Map<String, Object> getConfigMap() {
        return mConfigMap;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }


    public void setPerformanceEventSave(PerformanceEventSave mPerformanceEventSave) {
        this.mPerformanceEventSave = mPerformanceEventSave;
    }

    public HomeBtnReceiver getReceiver() {
        return receiver;
    }
    private HomeBtnReceiver receiver = new HomeBtnReceiver();
    public void checkConfiguration() {
        // Guard for methods that need a config. It throws IllegalStateException until setApfConfig
        // has stored a non-null value.
        if (mApfConfig == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    private InitialTaskManager mInitialTaskManager = new InitialTaskManager();

    public int acquireInitialTaskSep(String taskName) {
        // Both methods delegate to the same InitialTaskManager. Acquire returns an int for the
        // task name, and release takes an int.
        return mInitialTaskManager.acquire(taskName);
    }

    public void releaseInitailTaskSep(int sep) {
        mInitialTaskManager.releas(sep);
    }

    private void initializeConfig(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        // Uses instance() instead of this to reach the JSON factory. After onDestroy the
        // replacement instance still carries mJsonFactory, so the lookup keeps working.
        mRouteMap = ProtocolUtils.parseRouteToRouteBean(instance().getJsonFactory());
        String pagesJsonPath = "/pages/pages.json";
        configManager = new ConfigManager(config.context, pagesJsonPath);
        // Component config is built only when a list is given. Service, widget and data source
        // config are always initialized, in that order, before the pages.
        if (componentEntries != null) {
            configManager.initComponentConfig(componentEntries);
        }
        configManager.initServiceComponentConfig();
        configManager.initWidgetConfig();
        configManager.initDataSourceConfig();
        // A failure while loading page config or page attributes is only logged, without the
        // exception, and leaves the earlier config in place. If initPageConfig throws,
        // initPageAttributes is skipped.
        try {
            configManager.initPageConfig();
            configManager.initPageAttributes();
        } catch (Exception e) {
            Log.w(TAG, "初始化IConfigManager 中页面数据-----------------" );
        }

    }
    public void startInitialTaskCountdown() {
        mInitialTaskManager.startCountdown();
    }
    public void setInitialTaskListener(InitialTaskManager.IInitailTaskListener initailTaskListener) {
        mInitialTaskManager.setInitialTaskListener(initailTaskListener);
    }

    /**
     * Held weakly so the singleton does not keep a finished Activity alive. It is replaced on
     * resume and cleared on pause by the lifecycle callbacks.
     */
    private WeakReference<Activity> mCurrentContext;

    public Context getCurrentActivityContext() {
        // Throws when no config is set. It returns null before the first resume, after a pause, or
        // once the activity has been collected.
        checkConfiguration();
        return mCurrentContext != null ? mCurrentContext.get() : null;
    }



    /**
     * 默认任务线程池
     */
    private volatile Executor mDefaultTaskExecutor;

    public Executor getExecutor() {
        // Unlocked fast path, followed by a second null check under the class lock. With a
        // volatile field, this builds at most one executor per instance, using fixed arguments and
        // the builder's default processing type.
        if (mDefaultTaskExecutor != null) {
            return mDefaultTaskExecutor;
        }
        synchronized (AppFactory.class) {
            if (mDefaultTaskExecutor == null) {
                mDefaultTaskExecutor = DefaultConfigurationFactory
                        .createExecutor(5, 3, AppFactoryConfig.Builder.DEFAULT_TASK_PROCESSING_TYPE);
            }
            return mDefaultTaskExecutor;
        }
    }


    /**
     * 注册在AppFactory初始化完成后执行的任务
     * @param runnable IRunnableWithContext
     */
    public void registerTaskAfterMainProcessLaunch(IRunnableWithContext runnable) {
        // Null runnables are ignored. Duplicates are not checked, so registering the same runnable
        // twice queues it twice.
        if (runnable != null) {
            synchronized (AppFactory.class) {
                mTask.add(runnable);
            }
        }
    }
    /**
     * 取消注册在AppFactory初始化完成后执行的任务
     * @param runnable IRunnableWithContext
     */
    public void unRegisterTaskAfterMainProcessLaunch(IRunnableWithContext runnable) {
        if (runnable != null) {
            synchronized (AppFactory.class) {
                // ArrayList.remove drops only the first equal element, so a runnable registered
                // twice needs two unregister calls to be gone.
                mTask.remove(runnable);
            }
        }
    }

    private HashMap<String, Object> buildOption;

    public void setOption(String key, Object ob) {
        // The map is created lazily on the first setOption. Until then getBuildOption returns null
        // and getOption returns null for every key.
        if (buildOption == null) {
            buildOption = new HashMap<String, Object>();
        }
        buildOption.put(key, ob);
    }

    public Object getOption(String key) {
        // Empty or null keys always read as null, even if a value was stored under them.
        return buildOption == null || TextUtils.isEmpty(key) ? null : buildOption.get(key);
    }

    public HashMap<String, Object> getBuildOption() {
        return buildOption;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return mActivityLifecycleCallbacks;
    }

    /**
     * Forwards each activity event to mActivityLifeCycle and also tracks the resumed activity.
     * onDestroy unregisters this same object from the Application, and only then sets the field to
     * null.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityLifeCycle.onCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityLifeCycle.onStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Clearing the old reference first makes anything still holding it see null. For
            // example, after A and then B resume, only B is reachable.
            if (mCurrentContext != null) {
                mCurrentContext.clear();
            }
            mCurrentContext = new WeakReference<Activity>(activity);
            Logger.i("ActivityLifecycleCallbacks", "onActivityResumed, create new WeakReference activity context");
            mActivityLifeCycle.onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only clears the referent and keeps the WeakReference object, so
            // getCurrentActivityContext returns null until the next resume.
            if (mCurrentContext != null) {
                mCurrentContext.clear();
            }
            Logger.i("ActivityLifecycleCallbacks", "onActivityPaused, create new WeakReference activity context");
            mActivityLifeCycle.onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityLifeCycle.onStopped(activity);
        }

        // Intentionally empty: saved state is not forwarded to the observers.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityLifeCycle.onDestroyed(activity);
        }
    };

    /**
     * Tears down in a fixed order. The protocol manager is stopped first. The receiver and the
     * lifecycle callbacks are unregistered while their fields still hold the registered instances,
     * because unregistering needs those same objects. Only then are the fields nulled. Everything
     * runs inside one try block, so any exception skips the remaining steps and is only logged.
     * Afterwards instance() returns a new AppFactory that keeps only this one's JSON factory, so
     * init can run again with a new config.
     */
    public void onDestroy() {
        LogHandler.w(TAG, "AppFactory" + "  onDestroy 方法被调用--------------------------------");
        synchronized (AppFactory.class) {
            try {
                if (mProtocolManager != null) {
                    mProtocolManager.onDestroy();
                }
                // If no config was ever set, this line throws NullPointerException, the catch
                // below logs it, and none of the later cleanup runs.
                mApfConfig.getContext().unregisterReceiver(receiver);
                Application ap = (Application) mApfConfig.getContext().getApplicationContext();
                ap.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

                mActivityLifecycleCallbacks = null;
                receiver = null;
                mProtocolManager = null;

                mApfConfig = null;
                country = null;
                lang = null;
                // Clearing before dropping the reference also empties any list the caller passed
                // to componentEntriesNotNull or setComponentEntries.
                if (componentEntries != null) {
                    componentEntries.clear();
                }

                componentEntries = null;
                this.mIGetAsertsStrategy = null;

                if (configManager != null) {
                    configManager.onDestory();
                }
                configManager = null;
                if (mApfData != null) {
                    IDataCenter iDataCenter = mApfData.getDataCenter();
                    // Only a DataCenterImp gets its onDestroy call. instanceof is also false for
                    // null, so the explicit null check adds no extra case.
                    if (iDataCenter != null && iDataCenter instanceof DataCenterImp) {
                        ((DataCenterImp) iDataCenter).onDestroy();
                    }
                }

                if (mPerformanceEventSave != null) {
                    mPerformanceEventSave.onDestroy();
                }

                if (mCurrentContext != null) {
                    mCurrentContext.clear();
                }

                mCurrentContext = null;
                if (mContainerActivityObserverList != null) {
                    mContainerActivityObserverList.clear();
                }

                mContainerActivityObserverList = null;
                if (mCommonActivityObserverList != null) {
                    mCommonActivityObserverList.clear();
                }

                mCommonActivityObserverList = null;
                if (mDefaultTaskExecutor != null) {
                    mDefaultTaskExecutor = null;
                }
                // The task list and callbackList are cleared but not set to null, unlike the
                // observer lists above.
                if (mTask != null) {
                    mTask.clear();
                }
                if (mRouteMap != null) {
                    mRouteMap.clear();
                    mRouteMap = null;
                }
                if (buildOption != null) {
                    buildOption.clear();
                    buildOption = null;
                }

                if (callbackList != null) {
                    callbackList.clear();
                }

                // After this, the forwarding methods of this old instance throw
                // NullPointerException, so callers must fetch the replacement through instance().
                mApfData = null;
                mApfApplication = null;
                mApfEvent = null;
                mApfComponent = null;
                mApfH5 = null;
                mApfSysNativeComponent = null;
                mInitialize = null;
                mApfJs = null;
                mApfPage = null;
                mApfProtocol = null;
                mApfOther = null;
            } catch (Exception e) {
                LogHandler.w(TAG, "onDestroy error " + e.getMessage());
            }
            // Runs after the catch, so the swap happens even when teardown stopped part-way. The
            // new instance also creates a new Handler on the calling thread.
            AppFactory next = new AppFactory();
            next.mJsonFactory = mJsonFactory;
            mManager = next;
        }
    }

    /**
     * Returns the live callback list that register and unregister lock on, not a copy.
     */
    public List<IApplicationCallback> getApplicationCallback() {
        return callbackList;
    }

    /**
     * These private methods only forward to mPrivateMethodForAppFactory and return its result
     * where there is one.
     */
    private void alertHacked() {
        mPrivateMethodForAppFactory.alertHacked();
    }

    private boolean isEnvProduct() {
        return mPrivateMethodForAppFactory.isEnvProduct();
    }

    private boolean isProduct() {
        return mPrivateMethodForAppFactory.isProduct();
    }

    private boolean isAwsProduct() {
        return mPrivateMethodForAppFactory.isAwsProduct();
    }

    private ComponentBase getComponentInstance(String componentId) {
        return mPrivateMethodForAppFactory.getComponentInstance(componentId);
    }

    private void initializeEventManeger() {
        // Builds a fresh event manager from whatever mApfConfig holds at the moment of the call
        // and replaces any earlier manager.
        mAppFactoryEventManger = new AppFactoryEventManger(mApfConfig);

    }

    private void initializeCurrentEvn() {
        mPrivateMethodForAppFactory.initializeCurrentEvn();
    }

    private void initializeResource() {
        mPrivateMethodForAppFactory.initializeResource();
    }

    private void initializeProtocol() {
        mPrivateMethodForAppFactory.initializeProtocol();
    }

    private void registerComponent() {
        mPrivateMethodForAppFactory.registerComponent();
    }

    /**
     * Implemented in the native library loaded by the static initializer. It receives the context
     * and this instance.
     */
    public static native boolean nativeBuild(Context context, AppFactory appFactory);

    private void initOrRecoverAppLanguage() {
        mPrivateMethodForAppFactory.initOrRecoverAppLanguage();
    }

    /**
     * The only field onDestroy copies to the replacement instance. initializeConfig reads it
     * through instance() to build the route map.
     */
    private IJsonFactory mJsonFactory = null;

    public IJsonFactory getJsonFactory() {
        return mJsonFactory;
    }

    public void setJsonFactory(IJsonFactory jsonFactory) {
        mJsonFactory = jsonFactory;
    }

    public IExternalWebsiteHandler getExternalWebsiteHandler() {
        return mExternalWebsiteHandler;
    }

    public void setExternalWebsiteHandler(IExternalWebsiteHandler externalWebsiteHandler) {
        mExternalWebsiteHandler = externalWebsiteHandler;
    }

    private IExternalWebsiteHandler mExternalWebsiteHandler = null;

    public String getmAppLanguageType() {
        return mAppLanguageType;
    }

    public void setAllHaveInit(Boolean haveInit) {
        // The Boolean parameter is unboxed on assignment, so passing null throws
        // NullPointerException.
        this.allHaveInit = haveInit;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor and throws
     * if that thread has none. So the first instance() call, and every onDestroy, must run on a
     * thread with a Looper.
     */
    private Handler mHandler = new Handler();
}
