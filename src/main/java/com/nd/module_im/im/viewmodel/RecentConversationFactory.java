/*
 * Maps an SDK conversation to its chat-list row by entity group type and chatter entity, checked
 * in a fixed order, and also makes the two folded kinds of row.
 */
package com.nd.module_im.im.viewmodel;

import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * Makes the chat-list row of an SDK conversation by its kind.
 */
public class RecentConversationFactory implements RecentConversationCreator {

    /** The conversation is of a kind that has no row. */
    public static class CreateRecentConversationException extends Exception {
        public CreateRecentConversationException(String message) {
            super(message);
        }
    }

    @Override
    public IRecentConversation create(IConversation conversation) throws CreateRecentConversationException {
        // Example: a P2P conversation whose chatter is an APP_AGENT passes the first two checks
        // and becomes an AppAgentConversation; a P2P chat with an ordinary user falls through to
        // P2PRecentConversation.
        EntityGroupType type = EntityGroupType.getType(conversation.getEntityGroupTypeValue());
        if (type == EntityGroupType.GROUP) {
            return new GroupRecentConversation(conversation, conversation.getChatterURI());
        }
        if (type == EntityGroupType.P2P && conversation.getChatterEntity() == MessageEntity.PUBLIC_NUMBER) {
            return new PspConversationViewModel(conversation, conversation.getChatterURI());
        }
        if (type == EntityGroupType.P2P && conversation.getChatterEntity() == MessageEntity.APP_AGENT) {
            return new AppAgentConversation(conversation, conversation.getChatterURI());
        }
        // Must stay after the public-number and app-agent checks, or those chats would become
        // plain P2P rows.
        if (type == EntityGroupType.P2P) {
            return new P2PRecentConversation(conversation, conversation.getChatterURI());
        }
        // Any other group type has no row; the message carries the conversation id.
        throw new CreateRecentConversationException("no row for conversation " + conversation.getConversationId());
    }

    @Override
    public IRecentConversation createCommunityGroup() {
        // A new instance on each call, so each keeps its own sort value.
        return new CommunityRecentConversation();
    }

    @Override
    public IRecentConversation createSubPspGroup(IConversation conversation) {
        return new SubPspFoldedConversation(conversation);
    }
}
