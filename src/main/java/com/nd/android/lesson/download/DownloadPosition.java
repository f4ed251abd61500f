package com.nd.android.lesson.download;

/**
 * The storage the user chose for downloads (cached per user as DOWNLOAD_POSITION_CACHE_<user id>).
 */
public class DownloadPosition {

    private String path;

    public String getPath() {
        return path;
    }
}
