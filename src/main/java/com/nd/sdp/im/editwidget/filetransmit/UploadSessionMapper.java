/*
 * Second flatMap step of FileUploader.upload. For each session emitted by the fetch step, it calls
 * uploadWithSession with the Uploadable and Context captured at construction. Unlike downloads, an
 * upload requires a session.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class UploadSessionMapper implements Func1<CSSession, Observable<UploadProgress>> {

    final FileUploader uploader;
    final Uploadable uploadable;
    final Context context;

    UploadSessionMapper( FileUploader uploader, Uploadable uploadable, Context context ){
        this.uploader = uploader;
        this.uploadable = uploadable;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<UploadProgress> call(CSSession cssSession) {
        return startUpload(cssSession);
    }

    public Observable<UploadProgress> startUpload( CSSession session){
        // A null session ends the stream with a "Session Invalid" error. This keeps
        // buildUploadTask from reading fields of a missing session.
        return session==null?
                Observable.error(new RuntimeException("Session Invalid")):
                uploader.uploadWithSession( uploadable, session, context);
    }
}
