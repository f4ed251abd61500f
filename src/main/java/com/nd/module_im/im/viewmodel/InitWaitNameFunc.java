/*
 * Maps a default nickname to a stream that first emits that nickname, then, after the first
 * init-finish notification from AgentUserManager, resolves the agent display name on the main
 * thread and emits it only if it is non-empty.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.agent.AgentUserManager;

import rx.Observable;

class InitWaitNameFunc extends AgentNameProvider implements rx.functions.Func1<CharSequence, Observable<CharSequence>> {
    final AppAgentConversation source;

    InitWaitNameFunc(AppAgentConversation source) {
        super(source);
        this.source = source;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<CharSequence> call(final CharSequence defalutNick) {
        return Observable.concat(Observable.just(defalutNick), AgentUserManager.getInitFinishNotifyObservable()
                .take(1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new AgentDisplayNameResolver(this, defalutNick))
                .filter(new NonEmptyTextFilter(this))
        );
    }
}
