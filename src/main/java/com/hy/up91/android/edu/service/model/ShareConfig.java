package com.hy.up91.android.edu.service.model;

/**
 * What a share of a course to WeChat Moments shows.
 */
public class ShareConfig {

    private String shareTitle;
    private String shareUrl;
    private String qrImgSrc;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getQrImgSrc() {
        return qrImgSrc;
    }
}
