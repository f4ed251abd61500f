package com.nd.android.skin.callback;

/**
 * Stand-in for the maker's skin library: callback of the per-user skin load after login.
 */
public interface LoginCallback {
    void onStart();

    void onSuccess();

    void onFailed();
}
