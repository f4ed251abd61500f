package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReactContextBaseJavaModule (React Native cannot run on the JVM): a
 * native module bound to its context.
 */
public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    public abstract String getName();

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
