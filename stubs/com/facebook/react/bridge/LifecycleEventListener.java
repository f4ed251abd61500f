package com.facebook.react.bridge;

/**
 * Stand-in for React Native's LifecycleEventListener (React Native cannot run on the JVM).
 */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
