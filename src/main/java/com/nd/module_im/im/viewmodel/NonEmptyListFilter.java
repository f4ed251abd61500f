/*
 * Filter step in SubPspFoldedConversation's conversation stream that passes a conversation list
 * only when it holds at least one item. This keeps empty results from SubPspConversationFilter
 * away from LastConversationUpdater, which reads index 0.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

class NonEmptyListFilter implements rx.functions.Func1 {
    final SubPspFoldedConversation foldedConversation;

    NonEmptyListFilter(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object input) {
        @SuppressWarnings("unchecked")
        List<IConversation> list = (List<IConversation>) input;
        return hasConversations(list);
    }

    public Boolean hasConversations(List<IConversation> list) {
        // The result is boxed because the filter contract takes a Boolean.
        return !list.isEmpty();
    }
}
