package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactContext (React Native's JS engine is native code and cannot run
 * on the JVM): there is no JS runtime, so no JS module is ever available. It holds the native
 * modules and view managers its packages made, and passes host lifecycle to its listeners.
 */
public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArrayList<LifecycleEventListener>();
    private final List<NativeModule> mNativeModules = new ArrayList<NativeModule>();
    private final List<ViewManager> mViewManagers = new ArrayList<ViewManager>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return null;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void registerNativeModule(NativeModule module) {
        mNativeModules.add(module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public void onHostResume() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostDestroy();
        }
    }
}
