package com.facebook.react;

/**
 * Stand-in for React Native's ReactPackage (React Native's JS engine is native code and does not
 * run on the JVM). Only the type that the app registers with AppFactory.
 */
public interface ReactPackage {
}
