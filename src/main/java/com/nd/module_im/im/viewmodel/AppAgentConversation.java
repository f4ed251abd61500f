package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_P2P;

import nd.sdp.android.im.sdk.im.conversation.IConversation;
import rx.Observable;

/**
 * Chat-list row of an app agent's conversation: the agent's uri first, its name once the agents have loaded.
 */
public class AppAgentConversation extends BaseRecentConversation {
    public AppAgentConversation(@NonNull IConversation conversation, @NonNull String contactId) {
        super(conversation, contactId);
    }

    @NonNull
    @Override
    public Observable<CharSequence> getNameOrEmpty(Context context, boolean showNameToMask) {
        return new InitWaitNameFunc(this).call(contactId);
    }

    @Override
    public Class<? extends ChatFragment> getChatClass() {
        return ChatFragment_P2P.class;
    }
}
