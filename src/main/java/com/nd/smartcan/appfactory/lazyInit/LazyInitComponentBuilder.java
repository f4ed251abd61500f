/*
 * Builds a component the first time it is asked for. It finds the component's entry by id and, if
 * the "cmp" ComponentManager has no instance yet, creates and registers one. It then sets the
 * context, id and config on it and runs its lifecycle in order: async before-init, onInit, an
 * optional blocking init, afterInit, async after-init and the login event. Locking on the entry
 * and checking the manager again inside the lock stop two callers with the same entry object from
 * building it twice. Async steps are only submitted to config.mTaskExecutor, and a failed
 * submission is logged rather than thrown.
 */
package com.nd.smartcan.appfactory.lazyInit;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.PrivateMethodForAppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

/**
 * 组件初始化构造器
 */
class LazyInitComponentBuilder {
    private static final String TAG = LazyInitComponentBuilder.class.getName();

    LazyInitComponentBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 执行组件初始化操作
     * @param aComponentId aComponentId
     * @return ComponentBase
     */
    static ComponentBase initComponent(String aComponentId) {
        ComponentBase component = null;
        // Ids that ProtocolUtils.isEmpty rejects return null before the manager or the entry list
        // is consulted.
        if (ProtocolUtils.isEmpty(aComponentId)) {
            Logger.w(TAG, "传入的组件id为空.");
            return null;
        }
        // An instance the manager already holds is returned as it is, so a repeat call does not
        // run the lifecycle again.
        component = getInitComponent(aComponentId);
        if (component != null) {
            return component;
        }
        // Otherwise each entry's id is rebuilt from mNamespace and mName with getComId and
        // compared exactly. The first match is built, and no match returns null.
        List<ComponentEntry> componentEntryList = AppFactory.instance().getComponentEntries();
        if (LazyInitUtils.isListEmpty(componentEntryList)) {
            Logger.w(TAG, "组件列表为空.");
            return null;
        }
        for (ComponentEntry entry : componentEntryList) {
            if (aComponentId.equals(ProtocolUtils.getComId(entry.mNamespace, entry.mName))) {
                return initComponent(entry);
            }
        }
        return null;
    }

    /**
     * 初始化组件
     * @param entry entry
     * @return ComponentBase
     */
    private static ComponentBase initComponent(ComponentEntry entry) {
        ComponentBase componentBase = null;
        if (entry == null) {
            Logger.w(TAG, "传入的ComponentEntry 为空, 没有需要懒加载的组件.");
            return null;
        }

        // Callers that share this entry object run one at a time. The lookup inside the lock lets
        // a thread that waited return the instance built by the thread ahead of it.
        synchronized (entry) {
            String id = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
            componentBase = getInitComponent(id);
            if (componentBase != null) {
                return componentBase;
            }
            Logger.i(TAG, "触发组件懒加载, 组件id : " + id);
            // A missing config stops the build before any instance is created or registered.
            AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
            if (apfConfig == null) {
                Logger.w(TAG, "获取到的ApfConfig 为null, 终止组件懒加载模块.");
                return null;
            }
            // The instance is registered under its id before any lifecycle call runs.
            componentBase = LazyInitComponentBuilder.registerComponent(entry);

            // If no instance is produced, wiring and the lifecycle are skipped and null is
            // returned.
            if (componentBase != null) {
                // Context, id and property source are set before onInit so lifecycle methods can
                // read them. The helpers below also use getId() as their log key.
                componentBase.setContext(AppFactory.instance().getApplicationContext());
                componentBase.setId(id);
                componentBase.setPropertySource(AppFactory.instance().getConfigManager()
                    .getComponentConfigBean(id));

                // The clock starts before the before-init submission, so the recorded onInit span
                // also covers that submission and the blocking-init submission, not only onInit.
                String onInitStartTime = System.currentTimeMillis() + "";
                LazyInitComponentBuilder.beforeInitByAsync(apfConfig, componentBase);
                componentBase.onInit();
                // The blocking init runs only for components whose enableInitWithBlock returns
                // true.
                if (componentBase.enableInitWithBlock()) {
                    initWithBlock(apfConfig, componentBase);
                }
                LazyInitComponentBuilder.saveOnInitStatics(id, onInitStartTime);

                String afterInitStartTime = System.currentTimeMillis() + "";
                componentBase.afterInit();
                LazyInitComponentBuilder.saveAfterInitStatics(id, afterInitStartTime);

                // These two tasks are submitted only after afterInit has returned and its timing
                // is saved. Their relative run order is left to the executor.
                LazyInitComponentBuilder.afterInitByAsync(apfConfig, componentBase);
                LazyInitComponentBuilder.dealWithLoginEvent(apfConfig, componentBase);
            }
            return componentBase;
        }
    }

    /**
     * 初始化前需要处理的事件
     * @param config config
     * @param component component
     */
    private static void beforeInitByAsync(final AppFactoryConfig config,
        final ComponentBase component) {
        if (config == null || component == null) {
            return;
        }

        final String key = component.getId();
        // Whether the method is overridden is checked by its exact name string. A component that
        // keeps the base method never has a task submitted.
        boolean result = ProtocolUtils.isOverride(component.getClass(), "beforeInitByAsyn");
        Logger.i(TAG, key + "  beforeInitByAsyn 是否有被重写 " + result);
        if (!result) {
            return;
        }
        try {
            Logger.i(TAG, key + "  组件开始执行 beforeInitByAsyn---------begin--------");
            // execute only hands the task over, so the "end" log marks submission, not completion.
            // The catch covers a failed submission, not exceptions thrown inside run.
            config.mTaskExecutor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    component.beforeInitByAsyn();
                }
            });
            Logger.i(TAG, key + "  组件开始执行 beforeInitByAsyn---------end--------");
        } catch (Exception e) {
            Logger.w(TAG, "beforeInitialize error the key is " + key + " the error message is " +
                e.getMessage());
        }
    }

    /**
     * 初始化的时候使用
     * @param config config
     * @param component component
     */
    private static void initWithBlock(final AppFactoryConfig config,
        final ComponentBase component) {
        // The value acquired here is the one handed back on release, so the two calls must stay
        // paired around the blocking init.
        final int initialTasks = AppFactory.instance().acquireInitialTaskSep(component.getId());
        if (config == null || component == null) {
            return;
        }

        final String key = component.getId();
        try {
            Logger.i(TAG, key + "  组件开始执行 initWithBlock---------begin--------");
            // Unlike the before-init and after-init helpers, this one does no override check; the
            // caller's enableInitWithBlock test is the only gate.
            config.mTaskExecutor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // The finally block releases the acquired value even when the component's
                    // initWithBlock throws.
                    try {
                        component.initWithBlock();
                    } finally {
                        AppFactory.instance().releaseInitailTaskSep(initialTasks);
                    }
                }
            });
            Logger.i(TAG, key + "  组件开始执行 initWithBlock---------end--------");
        } catch (Exception e) {
            Logger.w(TAG, "initWithBlock error the key is " + key + " the error message is " +
                e.getMessage());
            // The release follows completion of component.initWithBlock(), or a failed submission.
            AppFactory.instance().releaseInitailTaskSep(initialTasks);
        }
    }

    /**
     * 初始化后需要处理的事件
     * @param config 配置
     * @param component 待初始化的组件
     */
    private static void afterInitByAsync(final AppFactoryConfig config,
        final ComponentBase component) {
        if (config == null || component == null) {
            return;
        }

        final String key = component.getId();
        boolean result = ProtocolUtils.isOverride(component.getClass(), "afterInitByAsyn");
        Logger.i(TAG, key + "  afterInitByAsyn 是否有被重写 " + result);
        if (!result) {
            return;
        }
        try {
            Logger.i(TAG, key + "  组件开始执行 afterInitByAsync---------begin--------");
            config.mTaskExecutor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    component.afterInitByAsyn();
                }
            });
            Logger.i(TAG, key + "  组件开始执行 afterInitByAsync---------end--------");
        } catch (Exception e) {
            Logger.w(TAG, "afterInitByAsync error the key is " + key + " the error message is " +
                e.getMessage());
        }
    }

    /**
     * 处理登录事件
     * @param config 配置
     * @param component 待初始化的组件
     */
    private static void dealWithLoginEvent(final AppFactoryConfig config,
        final ComponentBase component) {
        if (config == null || component == null) {
            return;
        }

        final String key = component.getId();
        // The login parameter is read on the calling thread before submission, so the task gets
        // the value present when the component was built.
        final MapScriptable param = ((ComponentManager) AppFactory.instance().getProtocolManager()
            .getProtocol("cmp")).getLoginEventParam();

        try {
            Logger.i(TAG, key + "  组件开始执行 loginEvent---------begin--------");
            // The login event is submitted for every component that reaches this point, with no
            // override check.
            config.mTaskExecutor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    component.loginEvent(param);
                }
            });
            Logger.i(TAG, key + "  组件开始执行 loginEvent---------end--------");
        } catch (Exception e) {
            Logger.w(TAG, "loginEvent error the key is " + key + " the error message is " +
                e.getMessage());
        }
    }

    /**
     * 保存组件onInit性能统计结果
     *
     * @param id component ID
     * @param beginTime beginTime
     */
    private static void saveOnInitStatics(String id, String beginTime) {
        // Timings are saved only while ComponentManager.isInitFinished is false and both arguments
        // are non-null.
        boolean isInitFinished = ComponentManager.isInitFinished;
        if (id != null && beginTime != null && !isInitFinished) {
            AppFactory mI = AppFactory.instance();
            // The span runs from beginTime, a millisecond string, to this call, and is recorded
            // under the "onInit" method name.
            DataCollection.stopMethodTracing(mI.getApplicationContext(),
                "appFactoryPerformance", "onInit",
                ProtocolUtils.getPerInfo("onInit", id, false, beginTime));
        }
    }

    /**
     * 保存app afterInit性能统计结果
     *
     * @param key component ID
     * @param beginTime beginTime
     */
    private static void saveAfterInitStatics(String key, String beginTime) {
        boolean isInitFinished = ComponentManager.isInitFinished;
        if (key != null && beginTime != null && !isInitFinished) {
            AppFactory mI = AppFactory.instance();
            // Same as the onInit statistics, but recorded under "afterInit" and started just
            // before afterInit.
            DataCollection.stopMethodTracing(mI.getApplicationContext(),
                "appFactoryPerformance", "afterInit",
                ProtocolUtils.getPerInfo("afterInit", key, false, beginTime));
        }
    }

    /**
     * 注册组件
     * @param entry 组件实体
     * @return 返回注册后的组件
     */
    private static ComponentBase registerComponent(ComponentEntry entry) {
        PrivateMethodForAppFactory helper = new PrivateMethodForAppFactory();
        // The instance is created from entry.mEntryClass through the helper.
        ComponentBase componentBase = helper.getComponentInstance(entry.mEntryClass);
        ComponentManager componentProtocol = (ComponentManager) AppFactory.instance()
            .getProtocolManager().getProtocol("cmp");
        String id = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
        // The id is computed the same way as in initComponent so that later lookups by that id
        // find this instance.
        componentProtocol.registerComponent(id, componentBase);
        return componentBase;
    }

    /**
     * 获取未初始化的组件.
     * @param aComponentId 组件id
     * @return ComponentBase
     */
    private static ComponentBase getInitComponent(String aComponentId) {
        ComponentManager componentProtocol = (ComponentManager) AppFactory.instance()
            .getProtocolManager().getProtocol("cmp");
        // The lookup uses getComponentWithoutInit, while LazyInitUtils.isComponentInit uses
        // getComponent.
        return componentProtocol.getComponentWithoutInit(aComponentId);
    }
}
