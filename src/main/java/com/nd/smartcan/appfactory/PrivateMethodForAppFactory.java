/*
 * Builds the AppFactory singleton in a fixed order: store the config and component entries, load
 * the environment map and all configuration into a ConfigManager, create the event manager, settle
 * the app language, hook system receivers and callbacks, register resource protocols, then create
 * and initialize components. Later steps read what earlier ones stored on the singleton. For
 * example, component preparation looks up property beans in the config manager, and
 * registerComponent fetches the component protocol registered before it. Language switching,
 * environment checks and the signature alert are helpers over the same singleton state.
 */
package com.nd.smartcan.appfactory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.virtual.PluginManager;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AppFactory 的构建步骤：读取 G_* 配置、建立协议、按类名创建组件并执行各初始化阶段
 */
public class PrivateMethodForAppFactory {
    private static final String TAG = "PrivateMethodForAppFactory";
    public static final String SYSTEM_EVENT_COM_ID = "KEY_APP_FACTORY_SystemEventCom_ID";
    private static final String APP_CONFIG_JSON = "/app/config.json";
    private static final String PAGES_JSON = "/pages/pages.json";
    private static final String PREF_NAME = "appfactory_language";
    private static final String PREF_KEY_LANGUAGE = "app_language";

    private static AppFactory af() {
        return AppFactory.instance();
    }

    /**
     * 构建 AppFactory：配置、事件、语言、协议、组件，依此顺序
     */
    public void build(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        Logger.i(TAG, AppFactory.LOG_INIT_CONFIG);
        // A null config throws, while a second build after init is only logged and ignored, so the
        // first config stays in effect.
        if (config == null) {
            throw new IllegalArgumentException(AppFactory.ERROR_INIT_CONFIG_WITH_NULL);
        }
        if (af().isInited()) {
            Logger.w(TAG, AppFactory.WARNING_RE_INIT_CONFIG);
            return;
        }
        af().setApfConfig(config);
        af().setComponentEntries(componentEntries != null ? componentEntries : new ArrayList<ComponentEntry>());
        // The config map must be set before initOrRecoverAppLanguage reads language_default from
        // it.
        initializeCurrentEvn();
        initializeConfig(config, af().getComponentEntries());
        af().setAppFactoryEventManger(new AppFactoryEventManger(config));
        initOrRecoverAppLanguage();
        initializeResource();
        // Protocols must exist before registerComponent, which looks up the component manager by
        // protocol name.
        initializeProtocol();
        registerComponent();
        af().setAllHaveInit(true);
        af().callTask(config.context);
        Logger.i(TAG, AppFactory.LOG_INIT_CONFIG_END);
    }

    /**
     * 环境配置（/app/config.json）
     */
    public void initializeCurrentEvn() {
        // A missing factory or file leaves an empty map rather than null, so later reads of it do
        // not fail.
        Map<String, Object> configMap = af().getJsonFactory() == null ? null
                : af().getJsonFactory().getMapByPath(APP_CONFIG_JSON);
        af().setConfigMap(configMap != null ? configMap : new HashMap<String, Object>());
    }

    private void initializeConfig(AppFactoryConfig config, List<ComponentEntry> componentEntries) {
        af().setRouteMap(ProtocolUtils.parseRouteToRouteBean(af().getJsonFactory()));
        ConfigManager configManager = new ConfigManager(config.context, PAGES_JSON);
        configManager.initComponentConfig(componentEntries);
        configManager.initServiceComponentConfig();
        configManager.initWidgetConfig();
        configManager.initDataSourceConfig();
        // Only page loading is guarded: an exception there is logged and the manager is still
        // installed with its other configs, though a failure in initPageConfig also skips
        // initPageAttributes.
        try {
            configManager.initPageConfig();
            configManager.initPageAttributes();
        } catch (Exception e) {
            Logger.w(TAG, "初始化IConfigManager 中页面数据 error " + e.getMessage());
        }
        af().setConfigManager(configManager);
    }

    /**
     * Home 键监听、Activity 生命周期回调、服务端版本不兼容（409）处理、启动耗时打点的保存
     */
    public void initializeResource() {
        Context context = af().getApfConfig().context;
        ProtocolUtils.addClientErrorHandler();
        PerformanceEventSave performanceEventSave = new PerformanceEventSave(context);
        af().setPerformanceEventSave(performanceEventSave);
        DataCollection.setEventSaver(performanceEventSave);
        context.registerReceiver(af().getReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Lifecycle callbacks are registered only when the application context is an Application;
        // otherwise they are left out without a log.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(af().getActivityLifecycleCallbacks());
        }
    }

    /**
     * cmp -> ComponentManager，http -> H5AppManager，react -> ReactAppManager，plugin -> PluginManager
     */
    public void initializeProtocol() {
        AppFactoryConfig config = af().getApfConfig();
        ProtocolManager protocolManager = new ProtocolManager();
        // Component and plugin protocols are always present, while HTML and React depend on their
        // classes loading.
        protocolManager.registerProtocol(ProtocolConstant.TYPE_PROTOCOL.COMPONENT.toString(), new ComponentManager());
        registerProtocolByName(protocolManager, ProtocolConstant.TYPE_PROTOCOL.HTML.toString(),
                "com.nd.smartcan.appfactory.script.webkit.H5AppManager", config);
        registerProtocolByName(protocolManager, ProtocolConstant.TYPE_PROTOCOL.REACT.toString(),
                "com.nd.smartcan.appfactory.script.react.ReactAppManager", config);
        protocolManager.registerProtocol(ProtocolConstant.TYPE_PROTOCOL.PLUGIN.toString(), new PluginManager());
        af().setProtocolManager(protocolManager);
    }

    /**
     * H5 与 React 协议需要各自的引擎（X5 内核、React Native），按类名创建，缺少时不登记该协议
     */
    private static void registerProtocolByName(ProtocolManager manager, String name, String className,
                                               AppFactoryConfig config) {
        try {
            // The class needs a public constructor taking AppFactoryConfig. Catching Throwable
            // also absorbs linkage errors raised when an engine library is absent, so the build
            // goes on without that protocol.
            IResourceProtocol protocol = (IResourceProtocol) Class.forName(className)
                    .getConstructor(AppFactoryConfig.class).newInstance(config);
            manager.registerProtocol(name, protocol);
        } catch (Throwable e) {
            Logger.w(TAG, "协议 " + name + " 不可用 " + className + " " + e);
        }
    }

    /**
     * 创建系统事件组件及非懒加载组件，执行初始化阶段；懒加载组件在首次使用时创建
     */
    public void registerComponent() {
        AppFactoryConfig config = af().getApfConfig();
        ComponentManager componentManager = (ComponentManager) af().getProtocolManager()
                .getProtocol(ProtocolConstant.TYPE_PROTOCOL.COMPONENT.toString());
        // Entries are split into a list under the key "false" for eager creation and one under
        // "true" for lazy creation; a null split gives two empty lists.
        HashMap<String, List<ComponentEntry>> split = LazyInitUtils.getLazyInitOrNotComponents(af().getComponentEntries());
        List<ComponentEntry> normal = split == null ? new ArrayList<ComponentEntry>() : split.get(Boolean.FALSE.toString());
        af().setNormalComponentEntries(normal);
        af().setLazyInitComponentEntries(split == null ? new ArrayList<ComponentEntry>() : split.get(Boolean.TRUE.toString()));

        List<ComponentBase> created = new ArrayList<ComponentBase>();
        // The system event component is always created first, under a fixed id, before any
        // configured component.
        SystemEventCom systemEventCom = new SystemEventCom();
        prepare(config, systemEventCom, SYSTEM_EVENT_COM_ID);
        componentManager.registerComponent(SYSTEM_EVENT_COM_ID, systemEventCom);
        created.add(systemEventCom);
        for (ComponentEntry entry : normal) {
            // Entries whose class is missing, fails to construct or is not a ComponentBase are
            // skipped without stopping the others.
            ComponentBase component = getComponentInstance(entry.mEntryClass);
            if (component == null) {
                continue;
            }
            // The id from getComId is not normalized here; getComponentConfigBean in prepare
            // normalizes it, matching how component config was stored.
            String id = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
            entry.setCreateTime(System.currentTimeMillis());
            prepare(config, component, id);
            componentManager.registerComponent(id, component);
            created.add(component);
        }
        // In the first pass, for each component in creation order, beforeInitByAsyn is queued,
        // onInit runs on this thread, then any blocking init is queued. The second pass starts
        // only after this loop, so every component's onInit runs before any afterInit, while
        // queued work may run at the same time as these calls.
        for (ComponentBase component : created) {
            runAsyncIfOverridden(config, component, "beforeInitByAsyn");
            try {
                // A failure in one component's onInit is logged and stops neither the other
                // components nor its own afterInit.
                component.onInit();
            } catch (Exception e) {
                Logger.w(TAG, "onInit error " + component.getId() + " " + e);
            }
            if (component.enableInitWithBlock()) {
                runInitWithBlock(config, component);
            }
        }
        for (ComponentBase component : created) {
            try {
                component.afterInit();
            } catch (Exception e) {
                Logger.w(TAG, "afterInit error " + component.getId() + " " + e);
            }
            runAsyncIfOverridden(config, component, "afterInitByAsyn");
        }
        // Every blocking init has already taken its slot at this point, since acquiring happens on
        // this thread before the task is queued.
        af().startInitialTaskCountdown();
    }

    private static void prepare(AppFactoryConfig config, ComponentBase component, String id) {
        component.setContext(config.context);
        component.setId(id);
        // The property source is looked up by the id just set and is null when no config exists
        // for it.
        component.setPropertySource(af().getConfigManager().getComponentConfigBean(id));
    }

    private static void runAsyncIfOverridden(AppFactoryConfig config, final ComponentBase component, final String method) {
        // Nothing is queued unless the component's class overrides the named method, as judged by
        // ProtocolUtils.isOverride.
        if (!ProtocolUtils.isOverride(component.getClass(), method)) {
            return;
        }
        config.mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any method name other than beforeInitByAsyn runs afterInitByAsyn.
                    if ("beforeInitByAsyn".equals(method)) {
                        component.beforeInitByAsyn();
                    } else {
                        component.afterInitByAsyn();
                    }
                } catch (Exception e) {
                    Logger.w(TAG, method + " error " + component.getId() + " " + e);
                }
            }
        });
    }

    private static void runInitWithBlock(AppFactoryConfig config, final ComponentBase component) {
        // The slot is taken on the calling thread before queuing and released in finally, so it is
        // given back even when initWithBlock throws.
        final int sep = af().acquireInitialTaskSep(component.getId());
        config.mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    component.initWithBlock();
                } catch (Exception e) {
                    Logger.w(TAG, "initWithBlock error " + component.getId() + " " + e);
                } finally {
                    af().releaseInitailTaskSep(sep);
                }
            }
        });
    }

    /**
     * 按类名创建组件；类名为空或类不存在时记录日志并返回 null
     */
    public ComponentBase getComponentInstance(String className) {
        // A blank or null name returns null without logging. The name is trimmed before loading,
        // and the class needs an accessible no-argument constructor.
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        try {
            Object instance = Class.forName(className.trim()).newInstance();
            if (instance instanceof ComponentBase) {
                return (ComponentBase) instance;
            }
            Logger.w(TAG, className + " 不是 ComponentBase");
        } catch (ClassNotFoundException e) {
            Logger.w(TAG, "组件类不存在，跳过 " + className);
        } catch (Throwable e) {
            Logger.w(TAG, "组件创建失败 " + className + " " + e);
        }
        return null;
    }

    /**
     * 恢复上次设置的应用语言，没有时使用配置中的默认语言
     */
    @SuppressWarnings("unchecked")
    public void initOrRecoverAppLanguage() {
        Context context = af().getApfConfig().context;
        // A choice saved by setAppLanguageType wins; otherwise the value under the
        // default-language key inside config.json's language_default map is used, and failing that
        // the default language constant itself.
        String saved = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_LANGUAGE, null);
        String language = saved;
        if (language == null) {
            Object defaults = af().getConfigMap().get("language_default");
            Object def = defaults instanceof Map ? ((Map<String, Object>) defaults).get(AppFactory.DEFAULT_APP_LANGUAGE) : null;
            language = def != null ? String.valueOf(def) : AppFactory.DEFAULT_APP_LANGUAGE;
        }
        applyLanguage(language);
    }

    /**
     * Splits at the first hyphen: zh-CN gives lang zh and country CN, and en gives en with a null
     * country. -CN, with the hyphen at index 0, keeps -CN as lang with a null country, and zh-
     * gives zh with an empty country.
     */
    private static void applyLanguage(String language) {
        af().setAppLanguageType(language);
        int split = language.indexOf('-');
        af().setLang(split > 0 ? language.substring(0, split) : language);
        af().setCountry(split > 0 ? language.substring(split + 1) : null);
    }

    /**
     * 设置应用语言并保存；语言改变时发出 EVENT_APP_LANGUAGE_CHANGED
     */
    public boolean setAppLanguageType(Context context, String language, boolean force) {
        // The trim here only rejects blank input; the language is stored and applied untrimmed.
        if (language == null || language.trim().length() == 0) {
            return false;
        }
        String old = af().getmAppLanguageType();
        // Unless forced, setting the current language again changes nothing and returns false;
        // forcing re-saves it and fires the event again.
        if (!force && language.equals(old)) {
            return false;
        }
        // apply() writes the preference asynchronously, while the in-memory language changes at
        // once.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PREF_KEY_LANGUAGE, language).apply();
        applyLanguage(language);
        // The change event fires only after init, carrying both the new and the old value.
        if (af().isInited()) {
            MapScriptable param = new MapScriptable();
            param.put(AppFactory.PARAM_NEW_APP_LANGUAGE, language);
            param.put(AppFactory.PARAM_OLD_APP_LANGUAGE, old);
            af().triggerEvent(context, AppFactory.EVENT_APP_LANGUAGE_CHANGED, param);
        }
        return true;
    }

    private static ProtocolConstant.ENV_TYPE env() {
        // Before the config manager is installed, the environment is UNKNOWN, so every product
        // check returns false.
        return af().getConfigManager() == null ? ProtocolConstant.ENV_TYPE.UNKNOWN
                : af().getConfigManager().getEnvironment();
    }

    public boolean isProduct() {
        return env() == ProtocolConstant.ENV_TYPE.FORMAL;
    }

    public boolean isAwsProduct() {
        return env() == ProtocolConstant.ENV_TYPE.AWS;
    }

    public boolean isEnvProduct() {
        return isProduct() || isAwsProduct();
    }

    public void alertHacked() {
        AppFactoryConfig config = af().getApfConfig();
        alertHacked(config != null ? config.context : null);
    }

    /**
     * 签名校验未通过：记录日志并提示，不启动 AppFactory
     */
    public void alertHacked(Context context) {
        Logger.e(TAG, "应用签名与构建时记录的证书不一致，AppFactory 不启动");
        // The toast is skipped for a null context, but the log line is always written.
        if (context != null) {
            Toast.makeText(context, R.string.appfactory_alert_hacked, Toast.LENGTH_LONG).show();
        }
    }
}
