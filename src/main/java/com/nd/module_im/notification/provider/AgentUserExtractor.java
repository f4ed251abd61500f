/*
 * Map step in the agent intent chain that unwraps a contact cache result into the AgentUser it
 * carries, ready for AgentUrlIntentFunc.
 */
package com.nd.module_im.notification.provider;

import com.nd.im.contactscache.ContactResult;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.agent.AgentUser;

import rx.functions.Func1;

class AgentUserExtractor implements Func1 {
    final AgentIntentFunc parent;

    AgentUserExtractor(final AgentIntentFunc parent) {
        this.parent = parent;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(final Object o) {
        return extractUser((ContactResult<AgentUser>) o);
    }

    public AgentUser extractUser(final ContactResult<AgentUser> entry) {
        // Only the second element is kept. A null value passes through and fails at user.getUrl()
        // in the next stage.
        return entry.second;
    }
}
