package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap (React Native cannot run on the JVM): a map sent to JS.
 */
public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
