package com.nd.smartcan.datatransfer.listener;

/**
 * Stand-in for the maker's data-transfer library listener of the same name: begin, progress,
 * failure and end of one download started by DataTransferManager.downloadFile.
 */
public interface DownloadListener {

    void onDownloadBegin(String downUrl, String outPath, boolean isDowload);

    void onDownloadProgress(String downUrl, String outPath, boolean isDowload, long progress, long countLenth);

    void onDownloadFail(String downUrl, String outPath, boolean isDowload, Exception e);

    /** Also called when the task was paused or stopped (result null). */
    void onDownloadFinish(String downUrl, String outPath, boolean isDowload, Object object);
}
