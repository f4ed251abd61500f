package com.nd.android.skin.callback;

/**
 * Stand-in for the maker's skin library: callback of a skin load.
 */
public interface SkinLoadCallback extends LoginCallback {
}
