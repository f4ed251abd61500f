/*
 * Notification provider for messages outside burn-message groups. The title comes from the
 * renderer registered for the message. The tap intent is resolved through AgentIntentFunc, so
 * agent conversations may open a URL instead of a chat. The chat screen class is derived from the
 * conversation's recent-conversation model.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;
import android.content.Intent;

import com.nd.module_im.im.display.MessageHandlerRegistry;
import com.nd.module_im.im.display.MessageRenderer;
import com.nd.module_im.im.fragment.ChatFragment_System;
import com.nd.module_im.im.viewmodel.RecentConversationFactory;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class AgentNotificationProvider extends BaseNotificationProvider {
    public AgentNotificationProvider(ISDPMessage message) {
        super(message);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<CharSequence> buildTitle(final Context context) {
        // The registry picks the renderer by message, and its notification text becomes the title
        // stream that the base class combines.
        final MessageRenderer handler = MessageHandlerRegistry.INSTANCE.getHandler(message);
        assert handler != null;

        return handler.getNotificationText(context, message);
    }

    boolean isAgentConversation(final String conversationId) {
        final IConversation conversation = _IMManager.instance.getConversation(conversationId);
        // The null check makes a conversation missing from the IM manager count as non-agent
        // instead of throwing.
        return conversation != null && conversation.getChatterEntity() == MessageEntity.APP_AGENT;
    }

    @Override
    protected Observable<Intent> buildChatIntent(final Context context) {
        // Wrapping the message in just plus flatMap defers the agent check and cache lookup until
        // the base class subscribes in buildData.
        return Observable.just(message)
                .flatMap(new AgentIntentFunc(this, context));
    }

    @Override
    protected Class<?> getChatClass2() {
        final String conversationId = message.getConversationId();
        final IConversation conversation = _IMManager.instance.getConversation(conversationId);

        Class<?> chatClass;
        try {
            // If no recent-conversation model can be built, the code falls back to the system chat
            // fragment, so the tap still opens a chat screen.
            chatClass = new RecentConversationFactory().create(conversation).getChatClass();
        } catch (RecentConversationFactory.CreateRecentConversationException e) {
            e.printStackTrace();
            chatClass = ChatFragment_System.class;
        }
        return chatClass;
    }
}
