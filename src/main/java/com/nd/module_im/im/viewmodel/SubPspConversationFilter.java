/*
 * Map step in SubPspFoldedConversation's conversation stream. It keeps only conversations of
 * accounts tagged TYPE_SUB that have a latest message, then sorts them. The account list is read
 * from PspCacheManager on every call, so each emission uses the current cache contents.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.psp.PspCacheManager;

class SubPspConversationFilter implements rx.functions.Func1 {
    final SubPspFoldedConversation foldedConversation;

    SubPspConversationFilter(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<IConversation> filterSubPspConversations(List<IConversation> input) {
        List<OfficialAccountDetail> subPspAccounts = PspCacheManager.getInstance().getPspByTag(OfficialAccountType.TYPE_SUB);
        List<IConversation> subPspConversations = new ArrayList<>();

        for (IConversation conv: input) {
            // Membership is checked by ConversationUtils.isSubPsp against the conversation id.
            // Conversations with a null latest message are excluded even when they match.
            if (ConversationUtils.isSubPsp(subPspAccounts, conv.getConversationId()) &&
                    conv.getLatestMessage() != null) {
                subPspConversations.add(conv);
            }
        }

        // IConversation's natural ordering decides which conversation ends up first, and
        // LastConversationUpdater takes that one as the group's last conversation. A new list is
        // built, so the input list is left unchanged.
        Collections.sort(subPspConversations);
        return subPspConversations;
    }

    @Override
    public Object call(Object input) {
        return filterSubPspConversations((List<IConversation>) input);
    }
}
