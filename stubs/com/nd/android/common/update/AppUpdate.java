// Stand-in for the maker's app-update library: keeps the check interval and the time of the last
// check. No update server is set up in this build, so a check that runs finds no new version and
// tells the callback so.
package com.nd.android.common.update;

import android.content.Context;

public final class AppUpdate {

    private static final AppUpdate INSTANCE = new AppUpdate();

    private int checkIntervalMinutes = 60;
    private long lastCheckTime;

    private AppUpdate() {
    }

    public static AppUpdate getInstance() {
        return INSTANCE;
    }

    public synchronized void setCheckInterval(int minutes) {
        this.checkIntervalMinutes = minutes;
    }

    /**
     * A check asked for by the user (manual) always runs; otherwise it runs when the interval has
     * passed since the last one.
     */
    public synchronized void checkUpdate(Context context, AppUpdateCallback callback, boolean manual,
                                         boolean force, String activityName) {
        long now = System.currentTimeMillis();
        if (!manual && !force && lastCheckTime > 0 && now - lastCheckTime < checkIntervalMinutes * 60000L) {
            return;
        }
        lastCheckTime = now;
        if (callback != null) {
            callback.onNoNewVersion();
        }
    }

    public void destroy() {
    }

    public void release() {
        destroy();
    }
}
