// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.options), not in this
// project: builds the DownloadOptions of one download.
package com.nd.android.sdp.dm.options;

public class DownloadOptionsBuilder {

    private final DownloadOptions options = new DownloadOptions();

    public DownloadOptionsBuilder fileName(String fileName) {
        options.fileName = fileName;
        return this;
    }

    public DownloadOptionsBuilder parentDirPath(String parentDirPath) {
        options.parentDirPath = parentDirPath;
        return this;
    }

    public DownloadOptionsBuilder urlParam(String key, String value) {
        options.urlParams.put(key, value);
        return this;
    }

    public DownloadOptions build() {
        return options;
    }
}
