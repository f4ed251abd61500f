package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's ViewManager (React Native cannot run on the JVM).
 */
public abstract class ViewManager {
    public abstract String getName();
}
