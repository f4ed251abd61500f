// Stand-in for the maker's light-app update manager: keeps the check interval and the time of the
// last check. No light-app package server is set up in this build, so a check finds nothing new.
package com.nd.smartcan.appfactory.script.hotfix;

public final class LightUpdateManager {

    private static final LightUpdateManager INSTANCE = new LightUpdateManager();

    private int checkUpdateMinutes = 60;
    private long lastCheckTime;

    private LightUpdateManager() {
    }

    public static LightUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCheckUpdateTime(int minutes) {
        this.checkUpdateMinutes = minutes;
    }

    public synchronized void beginCheckUpdate() {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime >= checkUpdateMinutes * 60000L) {
            lastCheckTime = now;
        }
    }
}
