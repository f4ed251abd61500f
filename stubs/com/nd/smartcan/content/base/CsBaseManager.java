// Stand-in for the maker's content-service SDK base layer: holds the upload and download base URLs.
package com.nd.smartcan.content.base;

public final class CsBaseManager {

    private static String contentBaseUrl;
    private static String downloadBaseUrl;

    private CsBaseManager() {
    }

    public static synchronized void setContentBaseUrl(String url) {
        contentBaseUrl = url;
    }

    public static synchronized void setDownloadBaseUrl(String url) {
        downloadBaseUrl = url;
    }

    public static synchronized String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public static synchronized String getDownloadBaseUrl() {
        return downloadBaseUrl;
    }

    public static synchronized void onDestroy() {
        contentBaseUrl = null;
        downloadBaseUrl = null;
    }
}
