/*
 * Rx source that, on subscription, asks DownloadManager for the local file of a url and emits that
 * one result, then completes.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class DownloadedFileOnSubscribe implements Observable.OnSubscribe {

    final DownloadManager manager;
    final Context context;
    final String url;

    DownloadedFileOnSubscribe(DownloadManager manager, Context context, String url) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        emitDownloadedFile((Subscriber) o);
    }

    public void emitDownloadedFile(Subscriber<? super File> subscriber) {
        // A missing file is emitted as a null item rather than as an error, since RxJava 1 allows
        // null values.
        subscriber.onNext(manager.getDownloadedFile(context, url));
        subscriber.onCompleted();
    }
}
