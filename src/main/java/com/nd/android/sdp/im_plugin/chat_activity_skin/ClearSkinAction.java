/*
 * Runs a skin cleanup as an RxJava subscription: it removes a user's skin files, then that user's
 * skin data, and signals one null followed by completion, or onError if either step throws.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

/**
 * Description : 清理皮肤的操作
 */
class ClearSkinAction implements Observable.OnSubscribe {
    final SkinCache skinCache;
    final Context context;
    final String userId;

    ClearSkinAction(SkinCache skinCache, Context context, String userId) {
        this.skinCache = skinCache;
        this.context = context;
        this.userId = userId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * OnSubscribe is implemented raw, so the subscriber arrives as Object and is cast before use.
     */
    @Override
    public void call(Object o) {
        runClear((Subscriber<? super Void>) o);
    }

    public void runClear(Subscriber<? super Void> subscriber) {
        try {
            skinCache.clearFiles(context, userId);
            // Runs only after clearFiles returns; a failure there skips the data clear and goes
            // straight to onError.
            skinCache.clearData(context, userId);
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
