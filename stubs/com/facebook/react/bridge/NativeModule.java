package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModule (React Native cannot run on the JVM): a native module
 * known to JS by its name.
 */
public interface NativeModule {
    String getName();
}
