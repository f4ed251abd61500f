/*
 * Finds conversations in the SDK, either one by id or all those that belong to subscribed official
 * accounts and have a latest message. An account matches a conversation when its conv_id equals
 * the conversation id.
 */
package com.nd.module_im.im.util;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.sdk.psp.PspCacheManager;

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

    /** Whether the conversation is one of these (subscribed) accounts'. */
    public static boolean isSubPsp(List<OfficialAccountDetail> subPspAccounts, String conversationId) {
        for (OfficialAccountDetail psp : subPspAccounts) {
            // Compared with equals on the account's id, so a null conversationId never matches;
            // the scan stops at the first match.
            if (psp.getConv_id().equals(conversationId)) {
                return true;
            }
        }
        return false;
    }

    /** The conversations of the subscribed accounts that have messages. */
    public static List<IConversation> getAllSubPspRecentConversation() {
        // The subscribed accounts are fetched once, before the loop, not per conversation.
        List<OfficialAccountDetail> subPspAccounts = PspCacheManager.getInstance().getPspByTag(OfficialAccountType.TYPE_SUB);
        List<IConversation> result = new ArrayList<>();
        for (IConversation conversation : _IMManager.instance.getAllConversations()) {
            // The latest-message check runs first, so conversations with no message skip the
            // account scan.
            if (conversation.getLatestMessage() != null && isSubPsp(subPspAccounts, conversation.getConversationId())) {
                result.add(conversation);
            }
        }
        return result;
    }
}
