/*
 * Rx source that looks up one download record by id on subscription and emits it once, followed by
 * completion. The lookup runs synchronously on the subscribing thread unless the observable is
 * shifted with subscribeOn. Failures from creating the info class are logged and passed to
 * onError, not thrown.
 */
package com.nd.android.sdp.dm;

import android.content.Context;
import android.util.Pair;

import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

class DownloadInfoOnSubscribe implements Observable.OnSubscribe {

    final DownloadManager manager;
    final Context context;
    final Class infoClass;
    final String id;

    DownloadInfoOnSubscribe(DownloadManager manager, Context context, Class infoClass, String id) {
        this.manager = manager;
        this.context = context;
        this.infoClass = infoClass;
        this.id = id;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        emitDownloadInfo((Subscriber) o);
    }

    public void emitDownloadInfo(Subscriber<? super Pair<Boolean, IDownloadInfo>> subscriber) {
        try {
            IDownloadInfo info = manager.getDownloadInfo(context, infoClass, id);
            // Example: no record for the id gives (false, null), and a found record gives (true,
            // info), so subscribers can test the flag instead of checking for null.
            subscriber.onNext(Pair.create(info != null, info));
            subscriber.onCompleted();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
