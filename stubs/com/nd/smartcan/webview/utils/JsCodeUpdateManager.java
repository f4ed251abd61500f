// Stand-in for the maker's web-view library JS-code updater: keeps the update server URL and the
// check interval. No JS-code update server is set up in this build (the main component's
// jsUpdateUrl is not configured), so a check only notes its time.
package com.nd.smartcan.webview.utils;

public final class JsCodeUpdateManager {

    private static final JsCodeUpdateManager INSTANCE = new JsCodeUpdateManager();

    private String serverUrl;
    private int checkUpdateMinutes;
    private long lastCheckTime;

    private JsCodeUpdateManager() {
    }

    public static JsCodeUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public synchronized void setCheckUpdateTime(int minutes) {
        this.checkUpdateMinutes = minutes;
    }

    public synchronized void beginCheckUpdate() {
        long now = System.currentTimeMillis();
        if (serverUrl == null || now - lastCheckTime < checkUpdateMinutes * 60000L) {
            return;
        }
        lastCheckTime = now;
    }
}
