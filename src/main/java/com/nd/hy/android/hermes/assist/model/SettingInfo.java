package com.nd.hy.android.hermes.assist.model;

/**
 * The settings switches of one user in one scope: live-course reminders, screen kept on, video and
 * downloads over mobile data.
 */
public class SettingInfo {

    private boolean remind;
    private boolean screenOn;
    private boolean allowSeeVideo;
    private boolean allowDownloadRes;

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isAllowSeeVideo() {
        return allowSeeVideo;
    }

    public void setAllowSeeVideo(boolean allowSeeVideo) {
        this.allowSeeVideo = allowSeeVideo;
    }

    public boolean isAllowDownloadRes() {
        return allowDownloadRes;
    }

    public void setAllowDownloadRes(boolean allowDownloadRes) {
        this.allowDownloadRes = allowDownloadRes;
    }
}
