/*
 * Builds chat-list entries from SDK conversations; creating from a plain conversation may fail
 * with CreateRecentConversationException, and two further methods build special group entries.
 */
package com.nd.module_im.im.viewmodel;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

public interface RecentConversationCreator {
    /**
     * 创建 RecentConversation.
     */
    IRecentConversation create(IConversation conversation) throws RecentConversationFactory.CreateRecentConversationException;

    /**
     * 创建一个社区会话
     */
    IRecentConversation createCommunityGroup();

    /**
     * 创建子平台群
     */
    IRecentConversation createSubPspGroup(IConversation conversation);
}
