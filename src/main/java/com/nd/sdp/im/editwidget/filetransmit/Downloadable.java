package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;

import rx.c_2;

/**
 * A file that can be fetched by URL. A non-null session from getDownloadSessionObservable is sent
 * as the "session" URL parameter.
 */
public interface Downloadable extends Storable{
    String getDownloadUrl();
    c_2<CSSession> getDownloadSessionObservable();
    c_2<DownloadProgress> getDownloadObservable(Context context);
}
