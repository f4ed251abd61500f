/*
 * Wraps a session in an UploadOnSubscribe, so the upload begins only when the returned Observable
 * is subscribed, and again on each new subscription. This instance also holds the uploader,
 * Uploadable and Context that UploadOnSubscribe reads through its starter field.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class UploadStarter implements Func1<CSSession, Observable<UploadProgress>>{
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
    public Observable<UploadProgress> call(CSSession cssSession) {
        return startUploadTask( cssSession );
    }

    public Observable<UploadProgress> startUploadTask( CSSession session ){
        return Observable.create( new UploadOnSubscribe(this, session));
    }
}
