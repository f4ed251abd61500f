/*
 * Mutable holder for one download: the item being fetched, its progress value, and the local path.
 * The path stays null until the download code sets it.
 */
package com.nd.sdp.im.editwidget.filetransmit.data;

import com.nd.sdp.im.editwidget.filetransmit.Downloadable;

/**
 * Percent fetched of one download and, once done, where the file was stored.
 */
public class DownloadProgress {

    private Downloadable data;
    private int progress;
    private String finalPath;

    public Downloadable getData() {
        return data;
    }

    public void setData(Downloadable data) {
        this.data = data;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public void setFinalPath(String finalPath) {
        this.finalPath = finalPath;
    }
}
