/*
 * React Native module EventCenterBridge that connects one React context to the native event
 * center. The constructor registers for host lifecycle events and adds a new EventForwarder for
 * this context to the shared EventCenter, so EventCenter.init must already have run. onHostDestroy
 * removes that forwarder, so events stop reaching a destroyed host.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.nd.android.react.wrapper.core.a.EventCenter;
import com.nd.android.react.wrapper.core.a.EventForwarder;
import com.nd.android.react.wrapper.core.b.BridgeConfig;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 描述: Js4Android事件中心代理, 供js端接受原生事件, 监听已经默认进行
 */
public class EventCenterModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private EventForwarder forwarder;

    private BridgeConfig bridgeConfig;

    public EventCenterModule(ReactApplicationContext reactContext, BridgeConfig bridgeConfig) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        this.bridgeConfig = bridgeConfig;
        this.forwarder = new EventForwarder(reactContext);
        EventCenter.getInstance().addListener(forwarder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return "EventCenterBridge";
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        EventCenter.getInstance().removeListener(forwarder);
    }

    /**
     * WrapperPackage lists this interface among its JS modules, which is how EventForwarder
     * reaches it through getJSModule.
     */
    public interface JsEventListener extends JavaScriptModule {

        void onEvent(String event, String param);
    }
}
