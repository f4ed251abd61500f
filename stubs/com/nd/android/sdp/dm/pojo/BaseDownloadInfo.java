// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.pojo), not in this
// project: the plain record of one download.
package com.nd.android.sdp.dm.pojo;

public class BaseDownloadInfo implements IDownloadInfo {

    public String url;
    public String filePath;
    /** One of DataProcessor.STATE_*. */
    public int state;
    public long currentSize;
    public long totalSize;

    @Override
    public void setInfo(String url, String filePath, int state, long currentSize, long totalSize) {
        this.url = url;
        this.filePath = filePath;
        this.state = state;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
