/*
 * Resolves the Intent to open when a notification is tapped, and is used as a flatMap over the
 * message. For agent conversations it looks up the sender in the agent contact cache and extracts
 * the AgentUser. AgentUrlIntentFunc then chooses between a URL intent and the normal chat intent.
 * Other conversations get the normal chat intent directly.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;
import android.content.Intent;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;

class AgentIntentFunc implements Func1 {
    final AgentNotificationProvider provider;
    final Context context;

    AgentIntentFunc(final AgentNotificationProvider provider, final Context context) {
        this.provider = provider;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        return resolveIntent((ISDPMessage) o);
    }

    public Observable<Intent> resolveIntent(final ISDPMessage message) {
        final Observable<Intent> result;

        // A conversation the IM manager does not know counts as non-agent, so it takes the plain
        // chat path.
        if (provider.isAgentConversation(message.getConversationId())) {
            // The sender ID is the cache key, so the user looked up is the agent that sent the
            // message.
            final String key = message.getSender();
            result = ContactCacheManagerProxy.getInstance()
                    .getCache(ContactCacheType.AGENT)
                    .get(key)
                    .map(new AgentUserExtractor(this))
                    .flatMap(new AgentUrlIntentFunc(this));
        } else {
            // Observable.create defers the work, so the chat intent is built only when the flatMap
            // subscribes.
            result = Observable.create(new ChatIntentOnSubscribe(provider, context));
        }

        return result;
    }
}
