/*
 * Rx source for the batch lookup: on subscription it asks DownloadManager for the records of the
 * given ids and emits the returned map as a single item, then completes.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

class DownloadInfosOnSubscribe implements Observable.OnSubscribe {

    final DownloadManager manager;
    final Context context;
    final Class<? extends IDownloadInfo> infoClass;
    final String[] ids;

    DownloadInfosOnSubscribe(DownloadManager manager, Context context, Class<? extends IDownloadInfo> infoClass, String[] ids) {
        this.manager = manager;
        this.context = context;
        this.infoClass = infoClass;
        this.ids = ids;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        emitDownloadInfos((Subscriber) o);
    }

    public void emitDownloadInfos(Subscriber<? super Map<String, IDownloadInfo>> subscriber) {
        try {
            // If getDownloadInfos throws IllegalAccessException or InstantiationException, onNext
            // and onCompleted are skipped, and the exception is printed and delivered through
            // onError instead.
            subscriber.onNext(manager.getDownloadInfos(context, infoClass, ids));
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
