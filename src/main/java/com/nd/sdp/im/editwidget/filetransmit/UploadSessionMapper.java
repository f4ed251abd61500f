package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;
import rx.functions.f;

class UploadSessionMapper implements f<CSSession, c_2<UploadProgress>> {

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
    public c_2<UploadProgress> call(CSSession cssSession) {
        return startUpload(cssSession);
    }

    /**
     * A null session becomes an error result instead of an upload, so buildUploadTask can read the
     * session without checks.
     */
    public c_2<UploadProgress> startUpload( CSSession session){
        return session==null?
                c_2.a(new RuntimeException("Session Invalid")):
                uploader.uploadWithSession( uploadable, session, context);
    }
}
