/*
 * Callback reporting a download's failure code or its finished destination file path.
 */
package com.nd.smartcan.core.download;

public interface DownloadListener {

    void onDownloadFailed(int nResultCode);

    void onDownloadFinished(String sDestFilePath);

}
