/*
 * Runs when a conversation's end-time timer fires, as the map step on the timers built by
 * ConversationEndTimeScheduler. removeEndTimeInfo fetches every conversation from the IM manager
 * and strips the end-time extension from the conversation whose id matches conversationId. It then
 * returns the whole list, so downstream steps receive a fresh conversation list.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_EndTime;

class ConversationEndTimeCleaner implements rx.functions.Func1 {
    final ConversationEndTimeScheduler scheduler;
    final String conversationId;

    ConversationEndTimeCleaner(ConversationEndTimeScheduler scheduler, String conversationId) {
        this.scheduler = scheduler;
        this.conversationId = conversationId;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<IConversation> removeEndTimeInfo(Long counter) {
        List<IConversation> conversations = _IMManager.instance.getAllConversations();
        for (IConversation conv: conversations) {
            if (conv.getConversationId().equals(conversationId)) {
                IConversationExt_EndTime endTimeExt = conv.getExtraInfo(IConversationExt_EndTime.class);
                // The null check covers a matching conversation that has no end-time extension,
                // for example one that was already removed.
                if (endTimeExt != null) {
                    conv.deleteExtraInfo(endTimeExt);
                }
            }
        }
        // The full list is returned, not just the matching conversation, because the stream
        // expects the same list type that ConversationEndTimeScheduler emits.
        return conversations;
    }

    @Override
    public Object call(Object input) {
        return removeEndTimeInfo((Long) input);
    }
}
