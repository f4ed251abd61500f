/*
 * Single shared entry point for file transfers. upload and download forward to one FileUploader
 * and one FileDownloader, both created with the enum constant, so every caller uses those same two
 * objects.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.DownloadProgress;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;

public enum  FileTransmitter {
    INSTANCE;
    private FileUploader uploader = new FileUploader();
    private FileDownloader downloader = new FileDownloader();

    FileTransmitter(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Observable<UploadProgress> upload( Uploadable uploadable, Context context){
        return uploader.upload(uploadable, context);
    }

    public Observable<DownloadProgress> download( Downloadable downloadable, Context context){
        return downloader.download(downloadable, context);
    }
}
