/*
 * Performs the upload once for each subscription. It builds an UploadTask from the starter's
 * Uploadable and session, wraps the subscriber in an UploadObserverAdapter together with the
 * task's normalized path, and hands the task to the ContentService singleton.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.util.Log;

import com.nd.contentService.ContentService;
import com.nd.contentService.UploadTask;
import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

import rx.Observable;

class UploadOnSubscribe implements Observable.OnSubscribe<UploadProgress> {

    final UploadStarter starter;
    final CSSession session;

    UploadOnSubscribe( UploadStarter starter, CSSession session){
        this.starter = starter;
        this.session = session;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void doUpload(final rx.Subscriber<? super UploadProgress> subscriber) {
        UploadTask task =
                starter.uploader.buildUploadTask(starter.uploadable,
                        session);
        final UploadProgress progress = new UploadProgress();
        progress.setData(starter.uploadable);
        // The path is normalized to begin with "/" and passed to the adapter along with the
        // progress object.
        String path = starter.uploader.getUploadPath(task);

        final UploadObserverAdapter observer =
                new UploadObserverAdapter(this, path, progress,
                        subscriber);
        try {
            Log.e("platter", "start upload:" + starter.uploadable.getStoreFolder() + File.separator + starter.uploadable.getStoreName());
            ContentService.instance.doUploadFile(starter.context, task, 1024 * 100,
                    -1, -1, observer, true);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown directly by doUploadFile are passed to the subscriber as onError,
            // so the stream ends with an error instead of the exception leaving call.
            subscriber.onError(e);
        }
    }

    @Override
    public void call(rx.Subscriber<? super UploadProgress> subscriber) {
        doUpload( subscriber );
    }
}
