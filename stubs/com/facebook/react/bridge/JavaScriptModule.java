package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JavaScriptModule marker (React Native cannot run on the JVM).
 */
public interface JavaScriptModule {
}
