package com.nd.smartcan.frame.js;

/**
 * Stand-in for the maker's JS bridge library: a native module published to web and React pages
 * under its entry name.
 */
public interface IJsModule {
    String getEntryName();
}
