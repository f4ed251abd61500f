/*
 * Contract for a file that can be downloaded: its URL, a source for its session and its own
 * download Observable, plus the storage attributes from Storable.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;

import rx.Observable;

public interface Downloadable extends Storable{
    /**
     * A null or empty URL makes FileDownloader.download fail at once with an error Observable.
     */
    String getDownloadUrl();
    Observable<CSSession> getDownloadSessionObservable();
    Observable<DownloadProgress> getDownloadObservable(Context context);
}
