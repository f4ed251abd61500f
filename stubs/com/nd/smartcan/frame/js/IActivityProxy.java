package com.nd.smartcan.frame.js;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the maker's JS bridge library: the page host (activity or fragment) as the JS
 * modules see it.
 */
public interface IActivityProxy {
    Context getContext();

    void openHardwareAccelerate();

    void setActivityResultCallback(ActivityResultCallback callback);

    boolean registerMenu(Map<String, String> menu);

    boolean unRegisterMenu(String menuId);

    void finish();
}
