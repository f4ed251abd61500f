/*
 * Second flatMap step of FileDownloader.download. For each session emitted by the fetch step, it
 * calls downloadWithSession with the Downloadable and Context captured at construction. A null
 * session is passed straight through rather than rejected. DownloadOnSubscribe then just leaves
 * out the session URL parameter.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class DownloadSessionMapper implements Func1<CSSession, Observable<DownloadProgress>> {

    final FileDownloader downloader;
    final Downloadable downloadable;
    final Context context;

    DownloadSessionMapper(FileDownloader downloader, Downloadable downloadable, Context context){
        this.downloader = downloader;
        this.downloadable = downloadable;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<DownloadProgress> call(CSSession cssSession) {
        return startDownload(cssSession);
    }

    public Observable<DownloadProgress> startDownload( CSSession session){
        return downloader.downloadWithSession( downloadable, session, context);
    }
}
