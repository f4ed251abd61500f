/*
 * Bridges one DownloadManager transfer into an RxJava subscriber. Every callback first compares
 * the reported URL with this adapter's url, ignoring case, so events from other downloads on the
 * shared manager are dropped. Progress callbacks update the one shared DownloadProgress and emit
 * it again. Completion, cancel and error each unregister this listener before they end the stream.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

class DownloadObserverAdapter implements DownloadObserver.OnDownloadLisener {

    final String url;
    final DownloadProgress progress;
    final DownloadManager manager;
    final rx.Subscriber subscriber;
    /**
     * The owning subscribe action. Through its starter this adapter reaches the Context and
     * FileDownloader used for the path lookup, and the Downloadable whose size is the fallback
     * total.
     */
    final DownloadOnSubscribe action;

    DownloadObserverAdapter(DownloadOnSubscribe action,
            String url, DownloadProgress progress, DownloadManager manager,
            rx.Subscriber subscriber) {

        this.action = action;
        this.url = url;
        this.progress = progress;
        this.manager = manager;
        this.subscriber = subscriber;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onPause(String s) {

    }

    @Override
    public void onComplete(String s) {
        if (url.equalsIgnoreCase(s)) {

            // Progress is set to 100 on completion whatever the last progress event reported,
            // because integer division in onProgress can round down.
            progress.setProgress(100);

            // getFilePath returns "" when the manager has no record or its query throws, and in
            // that case finalPath is left as it was.
            String finalPath = action.starter.downloader.getFilePath(action.starter.context, url);
            if( !TextUtils.isEmpty( finalPath)){
                progress.setFinalPath( finalPath );
            }

            // Unregistering before emitting means later events for this URL no longer reach a
            // subscriber that has already completed.
            manager.unregisterDownloadListener(this);
            subscriber.onNext(progress);
            subscriber.onCompleted();
        }
    }

    // 进度
    @Override
    public void onProgress(String s, long downloadedBytes, long totalBytes) {
        if (url.equalsIgnoreCase(s)) {
            if( totalBytes == 0 ){
                // When the manager reports no total, the size declared by the Downloadable is used
                // instead. If that is also 0, the event is skipped so the division below never
                // divides by zero.
                totalBytes = action.starter.downloadable.getSize();
            }
            if (totalBytes == 0)
                return;
            if (url.equalsIgnoreCase(s)) {
                // Multiplying before dividing keeps whole-percent precision in long arithmetic.
                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                progress.setProgress((int) (downloadedBytes * 100 / totalBytes));
                subscriber.onNext(progress);
            }
        }
    }

    @Override
    public void onCancel(String s) {
        // Cancel unregisters the listener and ends the stream with onError if the subscriber is
        // still subscribed.
        if (url
                .equalsIgnoreCase(s)) {
            manager.unregisterDownloadListener(this);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(new Exception("Download cancelled"));
            }
        }
    }

    @Override
    public void onError(String s, int i) {
        if (url.equalsIgnoreCase(s)) {
            manager.unregisterDownloadListener(this);
            // The manager's integer code is appended to the message, for example "Download error,
            // http state is 404".
            subscriber.onError(new Exception("Download error, http state is " + i));
        }
    }
}
