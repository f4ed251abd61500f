/*
 * Read-only order data: with no setters, its fields are filled by Gson when
 * CourseApi.getWechatPayOrder reads the server's answer, and the getters return them as received,
 * timestamp included as a string.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * A WeChat prepay order, as the server signs it for the WeChat app.
 */
public class WechatPayOrder implements Serializable {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
