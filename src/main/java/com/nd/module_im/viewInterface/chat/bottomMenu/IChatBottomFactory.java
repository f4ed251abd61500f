/*
 * Contract for supplying a conversation's bottom-menu items; both the conversation passed in and
 * the list returned are marked non-null.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.support.annotation.NonNull;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 聊天页底部 "更多" 菜单的功能项.
 */
public interface IChatBottomFactory {
    @NonNull
    List<IBottomFunction> getMenus(@NonNull IConversation conversation);
}
