/*
 * Contact cache for app agents, keyed by agent uri. It keeps no data itself: every lookup asks
 * AgentUserManager afresh, which is why clear has nothing to drop. get and getDisplayName wrap
 * that lookup in Observable.fromCallable, so it runs only on subscription, on the subscriber's
 * scheduler, and each emits one result whose flag tells whether the agent was found.
 */
package com.nd.module_im.contactCache.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.ContactResult;
import com.nd.im.contactscache.DisplayResult;

import java.util.concurrent.Callable;

import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserManager;
import rx.Observable;

/**
 * 应用代理的联系人缓存: 由代理 uri 取 IM SDK 中用户的代理, 显示名见 AgentDisplayNameImpl; 取不到时显示 uri.
 */
public class AgentContactCache implements ContactCache<AgentUser> {
    @Override
    public void clear() {
    }

    @NonNull
    @Override
    public Observable<ContactResult<AgentUser>> get(@NonNull final String uri) {
        // The lookup is deferred to subscription; an exception thrown inside it reaches
        // subscribers as onError.
        return Observable.fromCallable(new Callable<ContactResult<AgentUser>>() {
            @Override
            public ContactResult<AgentUser> call() {
                AgentUser agent = getFromCache(uri);
                return new ContactResult<>(agent != null, agent);
            }
        });
    }

    @Nullable
    @Override
    public AgentUser getFromCache(@NonNull String uri) {
        return AgentUserManager.getAgentUser(uri);
    }

    @NonNull
    @Override
    public Observable<DisplayResult> getDisplayName(@NonNull final String uri) {
        return Observable.fromCallable(new Callable<DisplayResult>() {
            @Override
            public DisplayResult call() {
                AgentUser agent = getFromCache(uri);
                if (agent == null) {
                    // Not found gives flag false with the raw uri as text, so callers still have
                    // something to show.
                    return new DisplayResult(false, uri);
                }
                // A found agent's text is its name, or its uri when the name is empty.
                return new DisplayResult(true, new AgentDisplayNameImpl().getDisplayName(agent));
            }
        });
    }

    /**
     * Emits nothing and completes at once, so subscribers never see a later agent name.
     */
    @Override
    public Observable<DisplayResult> getKeepActionDisplayName(ContactCacheType type, String uri) {
        return Observable.empty();
    }
}
