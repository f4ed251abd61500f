/*
 * Wraps a session in a DownloadOnSubscribe, so the download begins only when the returned
 * Observable is subscribed, and again on each new subscription. This instance also holds the
 * downloader, Downloadable and Context that DownloadOnSubscribe and DownloadObserverAdapter read
 * through their starter field.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class DownloadStarter implements Func1<CSSession, Observable<DownloadProgress>> {
    final FileDownloader downloader;
    final Downloadable downloadable;
    final Context context;

    DownloadStarter(FileDownloader downloader, Downloadable downloadable, Context context){
        this.downloader = downloader;
        this.downloadable = downloadable;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<DownloadProgress> call(CSSession cssSession) {
        return startDownloadTask(cssSession);
    }


    public Observable<DownloadProgress> startDownloadTask( CSSession session){
        return Observable.create(
                new DownloadOnSubscribe(this, session)
        );
    }
}
