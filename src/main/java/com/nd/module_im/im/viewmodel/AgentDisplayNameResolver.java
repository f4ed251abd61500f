/*
 * Maps a map of agent users keyed by contact id to a display name for the source's recent
 * conversation, as an RxJava Func1 step. call casts its raw input and delegates to
 * resolveDisplayName. That method returns null in two cases: when the contact has no agent user,
 * or when the computed name equals defaultName.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.module_im.contactCache.impl.AgentDisplayNameImpl;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.core.agent.AgentUser;

class AgentDisplayNameResolver implements rx.functions.Func1 {
    final AgentNameProvider source;
    final CharSequence defaultName;

    AgentDisplayNameResolver(AgentNameProvider source, CharSequence defaultName) {
        this.source = source;
        this.defaultName = defaultName;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o) {
        return resolveDisplayName((ConcurrentHashMap<String, AgentUser>) o);
    }

    public CharSequence resolveDisplayName(ConcurrentHashMap<String, AgentUser> agentUsers) {
        AgentUser user = agentUsers.get(source.recentConversation.contactId);
        if (user == null)
            return null;

        AgentDisplayNameImpl displayName = new AgentDisplayNameImpl();
        CharSequence name = displayName.getDisplayName(user);
        // defaultName is the receiver of equals, so it must be non-null. A name equal to it is
        // reported as null rather than passed on.
        if (defaultName.equals(name)) {
            return null;
        } else {
            return name;
        }
    }
}
