package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.imapp.fix.Hack;

import rx.c_2;
import rx.functions.f;

/**
 * The Uploadable supplies its own session source, and this class only delegates to it.
 */
class UploadSessionFetcher  implements f<Uploadable, c_2<CSSession>> {

    final FileUploader uploader;

    UploadSessionFetcher( FileUploader uploader){
        this.uploader = uploader;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    @Override
    public c_2<CSSession> call( Uploadable uploadable) {
        return getUploadSession(uploadable);
    }

    public c_2<CSSession> getUploadSession( Uploadable uploadable ){
        return uploadable.getUploadSessionObservable();
    }
}
