package com.facebook.react.bridge;

import android.content.Context;

/**
 * Stand-in for React Native's ReactApplicationContext (React Native cannot run on the JVM).
 */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
