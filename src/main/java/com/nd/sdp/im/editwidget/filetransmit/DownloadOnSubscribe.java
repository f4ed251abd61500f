/*
 * Performs the download once for each subscription. It creates a fresh DownloadProgress, registers
 * a DownloadObserverAdapter with the shared DownloadManager singleton, and then starts the
 * transfer of the starter's Downloadable into its store folder and name. Registration comes before
 * start so that early callbacks are not missed. The adapter unregisters itself when the stream
 * ends.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;

class DownloadOnSubscribe implements Observable.OnSubscribe<DownloadProgress> {
    final CSSession session;
    final DownloadStarter starter;

    DownloadOnSubscribe( DownloadStarter starter, CSSession session){
        this.starter = starter;
        this.session = session;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(final rx.Subscriber<? super DownloadProgress> subscriber) {
        doDownload(subscriber);
    }

    public void doDownload(final rx.Subscriber<? super DownloadProgress> subscriber) {
        DownloadManager dm = DownloadManager.INSTANCE;
        // Each subscription gets its own progress object. The adapter changes this same instance
        // and emits it again on every event, so subscribers see one object over time.
        DownloadProgress progress = new DownloadProgress();
        progress.setData(starter.downloadable);
        String url = starter.downloadable.getDownloadUrl();

        final DownloadObserverAdapter observer = new DownloadObserverAdapter(this,
                url, progress, dm, subscriber );

        DownloadManager.INSTANCE.registerDownloadListener(starter.context, observer);
        DownloadOptionsBuilder builder = new DownloadOptionsBuilder()
                .fileName(starter.downloadable.getStoreName())
                .parentDirPath(starter.downloadable.getStoreFolder());
        // A session is optional for downloads. When present, its value is added as a "session" URL
        // parameter; when null, the plain URL is requested.
        if( session != null ){
            builder.urlParam("session", session.getSession() );
        }
        DownloadOptions options = builder.build();

        // The MD5 from the Downloadable is passed along with the URL. Callbacks carry a URL
        // string, and the adapter compares it with this url.
        DownloadManager.INSTANCE.start(starter.context, url, starter.downloadable.getMD5(), options);
    }
}
