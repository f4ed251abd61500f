/*
 * Turns transfer-listener callbacks into an rx Subscriber stream for one upload. Each progress
 * callback updates the one shared UploadProgress and emits that same object again. A finished
 * transfer stores the returned dentry id on the uploadable reached through action.starter, then
 * emits 100 percent and completes. A failed transfer goes straight to onError. Because one
 * instance is re-emitted, a subscriber that keeps an emitted object will see its value change
 * later.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import org.json.JSONObject;

/**
 * Passes content-service upload callbacks to a single subscriber. On success the dentry the
 * service made is kept on the uploadable.
 */
class UploadObserverAdapter implements IDataProcessListener {
    final UploadOnSubscribe action;
    final String path;
    final UploadProgress progress;
    final rx.Subscriber subscriber;

    UploadObserverAdapter(UploadOnSubscribe action, String path, UploadProgress progress,
                          rx.Subscriber subscriber) {
        this.action = action;
        this.path = path;
        this.progress = progress;
        this.subscriber = subscriber;
    }

    @Override
    public void onNotifyBeginExecute(String httpurl, String localurl, boolean isDownload) {
    }

    @Override
    public void onNotifyProgress(String httpurl, String localurl, boolean isDownload, long done, long total) {
        // A total of zero or less emits nothing, which also avoids dividing by zero. For example,
        // done 512 and total 2048 gives 512 * 100 / 2048 = 25.
        if (total > 0) {
            progress.setProgress((int) (done * 100 / total));
            subscriber.onNext(progress);
        }
    }

    @Override
    public void onNotifyPostExecute(String httpurl, String localurl, boolean isDownload, Object resultObject) {
        // A result that is not a JSONObject leaves the dentry id as it was, but completion still
        // follows.
        if (resultObject instanceof JSONObject) {
            action.starter.uploadable.setDentryID(((JSONObject) resultObject).optString("dentry_id"));
        }
        progress.setProgress(100);
        subscriber.onNext(progress);
        subscriber.onCompleted();
    }

    @Override
    public void onNotifyPostFail(String httpurl, String localurl, boolean isDownload, Exception e) {
        // Only onError is signalled; no final progress value is emitted before it.
        subscriber.onError(e);
    }
}
