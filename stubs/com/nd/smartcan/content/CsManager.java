// Stand-in for the maker's content-service SDK (com.nd.smartcan.content): holds the content
// service base URLs that the content-service component configures.
package com.nd.smartcan.content;

public final class CsManager {

    private static String contentBaseUrl;
    private static String contentDownBaseUrl;
    private static boolean initialized;

    private CsManager() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    /**
     * The asynchronous part of the set-up; the stand-in keeps no caches to warm up.
     */
    public static void initializeByAsyn() {
        initialize();
    }

    public static synchronized void setContentBaseUrl(String url) {
        contentBaseUrl = url;
    }

    public static synchronized void setContentDownBaseUrl(String url) {
        contentDownBaseUrl = url;
    }

    public static synchronized String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public static synchronized String getContentDownBaseUrl() {
        return contentDownBaseUrl;
    }

    public static synchronized void onDestroy() {
        initialized = false;
    }
}
