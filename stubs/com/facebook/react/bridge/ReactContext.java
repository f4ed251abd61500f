package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactContext (React Native's JS engine is native code and cannot run
 * on the JVM): there is no JS runtime, so no JS module is ever available.
 */
public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArrayList<LifecycleEventListener>();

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
}
