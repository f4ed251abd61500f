package com.nd.android.sdp.im_plugin.chat_activity_skin;

import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits a single null, then completion. Exceptions from removeSkin are not caught here and do not
 * reach onError.
 */
class RemoveSkinAction implements Observable.OnSubscribe {
    final SkinCache skinCache;
    final String userId;

    RemoveSkinAction(SkinCache skinCache, String userId) {
        this.skinCache = skinCache;
        this.userId = userId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        runRemove((Subscriber<? super Void>) o);
    }

    public void runRemove(Subscriber<? super Void> subscriber) {
        skinCache.removeSkin(userId);
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
