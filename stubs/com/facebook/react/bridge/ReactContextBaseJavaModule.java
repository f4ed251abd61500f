package com.facebook.react.bridge;

import java.util.Map;

/**
 * Stand-in for React Native's ReactContextBaseJavaModule (React Native cannot run on the JVM): a
 * native module bound to its context, with the constants it exports to JS (none unless a module
 * overrides getConstants).
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    @Override
    public abstract String getName();

    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
