/*
 * Serializable holder for the MAC access token, its expiry, refresh token, MAC key and algorithm,
 * and a current-time value. It has only plain accessors and no checks, so any field may be null.
 * UcService reads every field when building the current-user JSON and uses the device clock when
 * the current time is null.
 */
package com.nd.uc.authentication.model;

import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.Date;

/**
 * MAC Token数据实体
 *
 */
public final class MacToken implements Serializable {


    private static final long serialVersionUID = -7536578001020150468L;

    private String mStrAccessToken;
    private Date mExpireAt;
    private String mStrRefreshToken;
    private String mStrMacKey;
    private String mStrMacAlgorithm;

    /**
     * Reported as server_time by UcService; when it is left null, the device clock is used
     * instead.
     */
    private Date mCurrentTime;

    public MacToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAccessToken() {
        return mStrAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mStrAccessToken = accessToken;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Date expireAt) {
        this.mExpireAt = expireAt;
    }

    public String getRefreshToken() {
        return mStrRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mStrRefreshToken = refreshToken;
    }

    public String getMacKey() {
        return mStrMacKey;
    }

    public void setMacKey(String accessTokenMacKey) {
        this.mStrMacKey = accessTokenMacKey;
    }

    public String getMacAlgorithm() {
        return mStrMacAlgorithm;
    }

    public void setMacAlgorithm(String accessTokenMacAlgorithm) {
        this.mStrMacAlgorithm = accessTokenMacAlgorithm;
    }

    public Date getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.mCurrentTime = currentTime;
    }

}
