/*
 * Builds the Intent that opens the chat screen for the provider's message and emits it as one
 * value, then completes. The screen class comes from the provider's getChatClass2. The chatter URI
 * and conversation ID come from the conversation the IM manager holds for the message.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;
import android.content.Intent;

import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;

import rx.Observable;
import rx.Subscriber;

class ChatIntentOnSubscribe implements Observable.OnSubscribe {
    final BaseNotificationProvider provider;
    final Context context;

    ChatIntentOnSubscribe(final BaseNotificationProvider provider, final Context context) {
        this.provider = provider;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        emitChatIntent((Subscriber<? super Intent>) o);
    }

    /**
     * Runs once per subscription, so each subscriber gets a newly built intent that reflects the
     * conversation's state at that time.
     */
    public void emitChatIntent(final Subscriber<? super Intent> subscriber) {
        final String conversationId = provider.message.getConversationId();
        final IConversation conversation = _IMManager.instance
                .getConversation(conversationId);
        final String chatterURI = conversation.getChatterURI();
        final Class chatClass = provider.getChatClass2();
        final Intent chatIntent = ActivityUtil.getChatIntent(context,
                chatterURI, conversationId, null, chatClass);
        // Completing right after the single value lets the downstream flatMap and combineLatest
        // finish.
        subscriber.onNext(chatIntent);
        subscriber.onCompleted();
    }
}
