/*
 * Mutable holder pairing an uploadable with its percent sent. UploadObserverAdapter sets the
 * percent and re-emits this same instance on each callback.
 */
package com.nd.sdp.im.editwidget.filetransmit.data;

import com.nd.sdp.im.editwidget.filetransmit.Uploadable;

/**
 * Percent sent of one upload.
 */
public class UploadProgress {

    private Uploadable data;
    private int progress;

    public Uploadable getData() {
        return data;
    }

    public void setData(Uploadable data) {
        this.data = data;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
