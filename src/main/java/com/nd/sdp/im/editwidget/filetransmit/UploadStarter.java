package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;
import rx.functions.f;

class UploadStarter implements f<CSSession, c_2<UploadProgress>>{
    final FileUploader uploader;
    final Uploadable uploadable;
    final Context context;

    UploadStarter(FileUploader uploader, Uploadable uploadable, Context context){
        this.uploader = uploader;
        this.uploadable = uploadable;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public c_2<UploadProgress> call(CSSession cssSession) {
        return startUploadTask( cssSession );
    }

    /**
     * Only wraps the work in UploadOnSubscribe. The task is built and sent when its call runs,
     * once for each subscriber.
     */
    public c_2<UploadProgress> startUploadTask( CSSession session ){
        return c_2.a( new UploadOnSubscribe(this, session));
    }
}
