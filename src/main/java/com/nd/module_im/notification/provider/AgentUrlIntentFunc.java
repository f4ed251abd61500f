/*
 * Last stage of the agent intent chain: turns the AgentUser found in the contact cache into the
 * notification's tap intent.
 */
package com.nd.module_im.notification.provider;

import android.content.Intent;

import com.nd.module_im.im.activity.SwitchAgentUserUrlActivity;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.agent.AgentUser;

import rx.Observable;
import rx.functions.Func1;

class AgentUrlIntentFunc implements Func1 {
    final AgentIntentFunc parent;

    AgentUrlIntentFunc(final AgentIntentFunc parent) {
        this.parent = parent;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        return buildIntent((AgentUser) o);
    }

    public Observable<Intent> buildIntent(final AgentUser user) {
        final String url = user.getUrl();
        // A valid notify account opens the user's URL through SwitchAgentUserUrlActivity for the
        // message's conversation. Otherwise the normal chat intent is built lazily, as for any
        // other conversation.
        return !user.isNotifyAccountValid()
                ? Observable.create(new ChatIntentOnSubscribe(parent.provider, parent.context))
                : Observable.just(SwitchAgentUserUrlActivity.createIntent(parent.context, parent.provider.message.getConversationId(), url));
    }
}
