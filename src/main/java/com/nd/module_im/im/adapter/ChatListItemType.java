package com.nd.module_im.im.adapter;

/**
 * The kinds of rows of the chat list.
 */
public final class ChatListItemType {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_P2P = 1;

    private ChatListItemType() {
    }
}
