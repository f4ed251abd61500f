package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;
import rx.functions.f;

class DownloadStarter implements f<CSSession, c_2<DownloadProgress>> {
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
    public c_2<DownloadProgress> call(CSSession cssSession) {
        return startDownloadTask(cssSession);
    }


    /**
     * Only creates a DownloadOnSubscribe. The download starts when its call runs, once for each
     * subscriber.
     */
    public c_2<DownloadProgress> startDownloadTask( CSSession session){
        return c_2.a(
                new DownloadOnSubscribe(this, session)
        );
    }
}
