// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.options), not in this
// project: where a download is stored and the parameters added to its URL.
package com.nd.android.sdp.dm.options;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class DownloadOptions implements Serializable {

    String fileName;
    String parentDirPath;
    final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    /** The file name, or null for the last part of the URL's path. */
    public String getFileName() {
        return fileName;
    }

    /** The folder, or null for the app's download folder. */
    public String getParentDirPath() {
        return parentDirPath;
    }

    public LinkedHashMap<String, String> getUrlParams() {
        return urlParams;
    }
}
