/*
 * Side-effect step in SubPspFoldedConversation's conversation stream. It stores the first
 * conversation of each emitted list as the folded group's last conversation.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

class LastConversationUpdater implements rx.functions.Action1 {
    final SubPspFoldedConversation foldedConversation;

    LastConversationUpdater(SubPspFoldedConversation foldedConversation) {
        this.foldedConversation = foldedConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void updateLastConversation(List<IConversation> input) {
        // The list cannot be empty here because NonEmptyListFilter runs just before this step. The
        // list was sorted by SubPspConversationFilter, so index 0 is the first in that order.
        foldedConversation.mLastConversation = input.get(0);
    }

    @Override
    public void call(Object input) {
        updateLastConversation((List<IConversation>) input);
    }
}
