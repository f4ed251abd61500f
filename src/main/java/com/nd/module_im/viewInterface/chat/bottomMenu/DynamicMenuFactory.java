/*
 * Supplies plugin bottom-menu items by conversation type. getMenus returns a new empty list on
 * every call, whatever its arguments, so a caller may add to it freely.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 底部菜单中由 IM 插件提供的功能项 (按会话类型). 本应用没有装入提供底部功能的插件, 故没有这类项.
 */
public class DynamicMenuFactory {
    public List<IBottomFunction> getMenus(int conversationType, IConversation conversation) {
        return new ArrayList<>();
    }
}
