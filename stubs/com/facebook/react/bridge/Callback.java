package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback (React Native cannot run on the JVM): a JS function handed
 * to a native method.
 */
public interface Callback {
    void invoke(Object... args);
}
