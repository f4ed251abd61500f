package com.facebook.react.common;

/**
 * Stand-in for React Native's LifecycleState (React Native cannot run on the JVM).
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
