package com.nd.android.lesson.data;

import com.nd.hy.android.download.core.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders that course downloads are kept in.
 */
public final class DownloadPathProvider {

    private DownloadPathProvider() {
    }

    /** The download folder, or with onlyExisting only when it has been made. */
    public static List<String> getDownloadPaths(boolean onlyExisting) {
        List<String> paths = new ArrayList<String>();
        String path = DownloadManager.getInstance().getDownloadPath();
        if (!onlyExisting || new java.io.File(path).isDirectory()) {
            paths.add(path);
        }
        return paths;
    }
}
