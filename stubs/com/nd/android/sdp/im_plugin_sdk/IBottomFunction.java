/*
 * Stand-in for the maker's IM plugin SDK (com.nd.android.sdp.im_plugin_sdk): one function of the chat page's bottom
 * menu: its name, and what a tap on it does in a conversation.
 */
package com.nd.android.sdp.im_plugin_sdk;

import android.app.Activity;

public interface IBottomFunction {
    String getName(Activity activity);

    void onClick(Activity activity);
}
