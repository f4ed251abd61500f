/*
 * Builds the download pipeline. download checks the URL, takes a session from the Downloadable,
 * then maps that session through downloadWithSession into a DownloadOnSubscribe that drives the
 * shared DownloadManager, with both stages subscribed on the io scheduler. getFilePath is called
 * back by the observer adapter on completion to report where the file was stored.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;

public class FileDownloader {
    public static String TAG = "CSFileDownloader";

    public FileDownloader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Observable<DownloadProgress> download( Downloadable downloadable, Context context ) {

        // The failure is returned as an error Observable, so it reaches the subscriber instead of
        // being thrown to the caller.
        if (TextUtils.isEmpty(downloadable.getDownloadUrl())){
            return Observable.error(new RuntimeException("Can not download File withnot DentryID"));
        }
        return Observable.just(downloadable)
                .subscribeOn( rx.schedulers.Schedulers.io() )
                .flatMap( new DownloadSessionFetcher(this) )
                .flatMap( new DownloadSessionMapper(this, downloadable, context) );
    }


    final Observable<DownloadProgress> downloadWithSession( Downloadable downloadable, CSSession session, Context context ){
        // Wrapping the session in just() lets the same flatMap-based DownloadStarter run here. The
        // added subscribeOn keeps this inner stream on io as well.
        return Observable.just(session).flatMap( new DownloadStarter(this, downloadable, context))
                .subscribeOn( rx.schedulers.Schedulers.io() );
    }

    String getFilePath( Context context, String url ){
        // Starts as "" so the caller gets an empty string, not null, when no download record is
        // found.
        String ret = "";
        IDownloadInfo fileDownloadInfo = queryDownloadInfo(context, url);
        if (fileDownloadInfo != null)  {
            ret = fileDownloadInfo.getFilePath();
        }
        return ret;
    }

    private IDownloadInfo queryDownloadInfo(Context context, String url) {
        IDownloadInfo info = null;
        try {
            // Any exception from the manager query is printed and swallowed, which leaves info
            // null and getFilePath returning "".
            info = DownloadManager.INSTANCE.getDownloadInfo(context, BaseDownloadInfo.class, url);
        } catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }
}
