// Stand-in for the maker's data-transfer SDK: progress and result of one upload or download.
package com.nd.smartcan.datatransfer.listener;

public interface IDataProcessListener {
    void onNotifyBeginExecute(String httpurl, String localurl, boolean isDownload);

    void onNotifyProgress(String httpurl, String localurl, boolean isDownload, long done, long total);

    void onNotifyPostExecute(String httpurl, String localurl, boolean isDownload, Object resultObject);

    void onNotifyPostFail(String httpurl, String localurl, boolean isDownload, Exception e);
}
