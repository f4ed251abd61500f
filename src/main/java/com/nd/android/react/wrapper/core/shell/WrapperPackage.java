/*
 * React Native package that supplies the wrapper's built-in modules around one BridgeConfig. For
 * each React context, createNativeModules builds DefaultModule, EventCenterModule,
 * DefaultClassModule and PageUriModule, and passes the options map to PageUri as its page
 * parameters. createJSModules registers the JsEventListener interface that event forwarding calls.
 * createViewManagers gathers view managers from the optional list of ViewManagerCreator objects.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.android.react.wrapper.core.b.BridgeConfig;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 描述: 包装器包提供builtin modules
 */
public class WrapperPackage implements ReactPackage {

    private BridgeConfig bridgeConfig;

    /**
     * Page parameters handed unchanged to PageUriModule, which reads keys such as componentId and
     * pageName from this map.
     */
    private Map<String, String> options;

    /**
     * Null when the two-argument constructor is used; createViewManagers then returns an empty
     * list.
     */
    private List<ViewManagerCreator> extraPackages;

    public WrapperPackage(BridgeConfig bridgeConfig, Map<String, String> options) {
        this.bridgeConfig = bridgeConfig;
        this.options = options;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WrapperPackage(BridgeConfig bridgeConfig, Map<String, String> options,
                          List<ViewManagerCreator> extraPackages) {
        this(bridgeConfig, options);
        this.extraPackages = extraPackages;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> list = new ArrayList<>();
        DefaultModule defaultModule = new DefaultModule(reactContext, bridgeConfig);
        // Building EventCenterModule adds a forwarder to EventCenter at once, so EventCenter.init
        // must have run before React asks for native modules.
        EventCenterModule eventCenterModule = new EventCenterModule(reactContext, bridgeConfig);
        DefaultClassModule defaultClassModule = new DefaultClassModule(reactContext, bridgeConfig);
        PageUriModule pageUriModule = new PageUriModule(reactContext, options);
        list.add(defaultModule);
        list.add(eventCenterModule);
        list.add(defaultClassModule);
        list.add(pageUriModule);
        return list;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        List<Class<? extends JavaScriptModule>> list = new ArrayList<>();
        list.add(EventCenterModule.JsEventListener.class);
        return list;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Managers from all creators are joined in list order, and a creator that returns null is
        // skipped.
        List<ViewManager> extraViewManagers;
        if (extraPackages != null) {
            extraViewManagers = new ArrayList<>();
            for (ViewManagerCreator viewManagerCreator : extraPackages) {
                List<? extends ViewManager> extraViewManager = viewManagerCreator.createViewManagers(reactContext);
                if (extraViewManager != null) {
                    extraViewManagers.addAll(extraViewManager);
                }
            }
        } else {
            // Collections.emptyList is immutable, so a caller cannot add to the list returned when
            // no creators were given.
            extraViewManagers = Collections.emptyList();
        }
        return extraViewManagers;
    }

    /**
     * 返回配置的options
     *
     * @return 未做任何操作。
     */
    public Map<String, String> getOptions() {
        return options;
    }
}
