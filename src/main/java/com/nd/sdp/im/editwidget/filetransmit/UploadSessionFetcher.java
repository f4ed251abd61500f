/*
 * First flatMap step of FileUploader.upload. It maps the incoming Uploadable to the session
 * Observable that the Uploadable itself supplies.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.functions.Func1;

class UploadSessionFetcher  implements Func1<Uploadable, Observable<CSSession>> {

    final FileUploader uploader;

    UploadSessionFetcher( FileUploader uploader){
        this.uploader = uploader;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    @Override
    public Observable<CSSession> call( Uploadable uploadable) {
        return getUploadSession(uploadable);
    }

    public Observable<CSSession> getUploadSession( Uploadable uploadable ){
        return uploadable.getUploadSessionObservable();
    }
}
