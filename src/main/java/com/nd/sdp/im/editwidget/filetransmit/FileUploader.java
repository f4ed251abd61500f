/*
 * Builds the upload pipeline. upload checks its input, asks the Uploadable for a content-service
 * session, and maps that session through uploadWithSession into an UploadOnSubscribe that runs on
 * the io scheduler. For each subscription, UploadOnSubscribe calls buildUploadTask and
 * getUploadPath to turn the Uploadable and session into the UploadTask handed to the content
 * service.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nd.contentService.UploadTask;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.im.editwidget.util.FileHashUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.util.UUID;

import rx.Observable;

public class FileUploader {
    public FileUploader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Observable<UploadProgress> upload( @NonNull Uploadable uploadable, @NonNull Context context ) {
        String path = uploadable.getStoreFolder() + File.separator + uploadable.getStoreName();
        // Input is rejected only when all three are missing: no dentry ID, no MD5 and no file at
        // folder/name. Unlike the download path, this throws to the caller at once instead of
        // returning an error Observable.
        if (TextUtils.isEmpty(uploadable.getDentryID()) && TextUtils.isEmpty(uploadable.getMD5())
                && !FileHashUtils.fileExists(path)) {
            throw new IllegalArgumentException("File md5 and localPath can not both invalid.");
        }
        // There is no subscribeOn here, so the session fetch runs on the subscribing thread. Only
        // the upload step itself is moved to io.
        return  Observable.just(uploadable)
                .flatMap( new UploadSessionFetcher( this ) )
                .flatMap( new UploadSessionMapper(this, uploadable, context) );
    }


    final Observable<UploadProgress> uploadWithSession( Uploadable uploadable, CSSession session, Context context ){
        return Observable.just(session).flatMap( new UploadStarter(this, uploadable, context))
                .subscribeOn( rx.schedulers.Schedulers.io() );
    }

    /**
     * 内容服务中的文件路径必须以"/"开头
     */
    final String getUploadPath( UploadTask task ){
        String rootPath = File.separator;
        String uploadPath = "";
        // For example, "a/b.jpg" becomes "/a/b.jpg", while "/a/b.jpg" is kept as it is.
        if( !task.file.getPath().startsWith(rootPath )){
            uploadPath = rootPath + task.file.getPath();
        } else {
            uploadPath = task.file.getPath();
        }
        return uploadPath;
    }

    UploadTask buildUploadTask( Uploadable uploadable, CSSession session){
        UploadTask task = new UploadTask();

        String localPath = uploadable.getStoreFolder() + File.separator + uploadable.getStoreName();

        // When the file exists locally, the File and its plain name are used, and only the file
        // name is used as fileName.
        if( FileHashUtils.fileExists(localPath)) { //本地存在则使用路径
            task.file = new File(localPath);
            task.fileName = task.file.getName();
            Log.e("platter", "upload path:" + localPath);
        } else {  //本地不存在本地路径为GUID
            // With no local file, a name is built around a random UUID. It is the MD5 followed by
            // the UUID when the store name is empty, and otherwise the UUID followed by the store
            // name, for example UUID + "photo.jpg".
            String path = TextUtils.isEmpty(uploadable.getStoreName())?
                    uploadable.getMD5() + UUID.randomUUID() :
                    UUID.randomUUID() + uploadable.getStoreName();
            task.file = new File(path);
            task.fileName = path;
        }
        task.fileSize = (int)uploadable.getSize();
        task.md5 = uploadable.getMD5();

        // This reads the session without a null check. UploadSessionMapper turns a null session
        // into an error before the upload ever reaches here.
        task.session = session.getSession();
        task.path = session.getPath();
        task.scope = uploadable.getScope();

        return task;
    }
}
