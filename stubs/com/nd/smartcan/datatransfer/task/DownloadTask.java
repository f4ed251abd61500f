package com.nd.smartcan.datatransfer.task;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.DownloadListener;

/**
 * Stand-in for the maker's data-transfer library class of the same name: one download that a
 * DataProcessor runs; it can be paused (the partial file stays) or stopped, and passes progress
 * to its listener.
 */
public class DownloadTask {

    private final String mUrl;
    private final String mPath;
    private final IFileDownloader mDownloader;
    private final DownloadListener mListener;
    private volatile boolean mPaused;
    private volatile boolean mStopped;

    public DownloadTask(String url, String path, IFileDownloader downloader, DownloadListener listener) {
        mUrl = url;
        mPath = path;
        mDownloader = downloader;
        mListener = listener;
    }

    public IFileDownloader getDownloader() {
        return mDownloader;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isStopped() {
        return mStopped;
    }

    public void pause() {
        mPaused = true;
    }

    public void stop() {
        mStopped = true;
    }

    public void updateProgress(long current, long total) {
        if (mListener != null) {
            mListener.onDownloadProgress(mUrl, mPath, true, current, total);
        }
    }
}
