package com.nd.module_im.im.util;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 会话的查找.
 */
public final class ConversationUtils {
    private ConversationUtils() {
    }

    /** SDK 中已有的会话, 没有时为 null */
    public static IConversation getConversationFromCache(String conversationId) {
        return _IMManager.instance.getConversation(conversationId);
    }
}
