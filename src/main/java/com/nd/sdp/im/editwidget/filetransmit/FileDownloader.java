package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;

public class FileDownloader {
    public static String TAG = "CSFileDownloader";

    public FileDownloader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the URL is checked here, despite what the message says. An empty URL gives an error
     * result instead of a thrown exception. Otherwise the session is fetched first, then mapped to
     * the download.
     */
    public c_2<DownloadProgress> download( Downloadable downloadable, Context context ) {

        if (TextUtils.isEmpty(downloadable.getDownloadUrl())){
            return c_2.a(new RuntimeException("Can not download File withnot DentryID"));
        }
        return c_2.a(downloadable)
                .b( rx.d.a_2.e() )
                .c( new DownloadSessionFetcher(this) )
                .c( new DownloadSessionMapper(this, downloadable, context) );
    }


    final c_2<DownloadProgress> downloadWithSession( Downloadable downloadable, CSSession session, Context context ){
        return c_2.a(session).c( new DownloadStarter(this, downloadable, context))
                .a( rx.d.a_2.e() );
    }

    /**
     * Returns "" and never null when the manager has no record or the lookup fails.
     */
    String getFilePath( Context context, String url ){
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
            // Lookup failures are printed and swallowed, so the caller gets null.
            info = DownloadManager.INSTANCE.getDownloadInfo(context, BaseDownloadInfo.class, url);
        } catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }
}
