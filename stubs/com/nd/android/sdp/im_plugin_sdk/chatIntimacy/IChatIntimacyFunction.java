/*
 * Stand-in for the maker's IM plugin SDK (com.nd.android.sdp.im_plugin_sdk.chatIntimacy): the intimacy plugin's
 * function that gives a conversation's chat-level icon.
 */
package com.nd.android.sdp.im_plugin_sdk.chatIntimacy;

import android.graphics.drawable.Drawable;

import rx.Observable;

public interface IChatIntimacyFunction {
    Observable<Drawable> getChatLevelIcon(String conversationId);
}
