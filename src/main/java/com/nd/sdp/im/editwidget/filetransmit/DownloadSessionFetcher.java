/*
 * First flatMap step of FileDownloader.download. It maps the incoming Downloadable to the session
 * Observable that the Downloadable itself supplies, so each implementation decides how a session
 * is obtained.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class DownloadSessionFetcher implements Func1<Downloadable, Observable<CSSession>> {

    final FileDownloader downloader;

    DownloadSessionFetcher(FileDownloader downloader){
        this.downloader = downloader;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<CSSession> call(Downloadable downloadable) {
        return getSessionObservable(downloadable);
    }

    public Observable<CSSession> getSessionObservable( Downloadable downloadable){
        return  downloadable.getDownloadSessionObservable();
    }
}
