package com.nd.module_im.plugin;

import com.nd.android.sdp.im_plugin_sdk.chatIntimacy.IChatIntimacyFunction;

/**
 * The intimacy plugin's function, when the plugin is loaded; no IM plugin is built into this app, so there is none.
 */
public final class IntimacyFunctionProvider {
    private static IChatIntimacyFunction sFunction;

    private IntimacyFunctionProvider() {
    }

    public static IChatIntimacyFunction getChatIntimacyFunction() {
        return sFunction;
    }
}
