package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;
import rx.functions.f;

/**
 * The Downloadable supplies its own session source, and this class only delegates to it.
 */
class DownloadSessionFetcher implements f<Downloadable, c_2<CSSession>> {

    final FileDownloader downloader;

    DownloadSessionFetcher(FileDownloader downloader){
        this.downloader = downloader;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public c_2<CSSession> call(Downloadable downloadable) {
        return getSessionObservable(downloadable);
    }

    public c_2<CSSession> getSessionObservable( Downloadable downloadable){
        return  downloadable.getDownloadSessionObservable();
    }
}
