// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.pojo), not in this
// project: what is known of one download.
package com.nd.android.sdp.dm.pojo;

public interface IDownloadInfo {

    /** Filled by the manager from its record of the URL. */
    void setInfo(String url, String filePath, int state, long currentSize, long totalSize);

    String getFilePath();
}
