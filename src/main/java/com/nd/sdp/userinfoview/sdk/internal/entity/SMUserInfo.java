/*
 * Jackson model for one user in a response: the user_id and the list of SMInfo entries under
 * infos, each bound straight to its field, with unknown keys ignored.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 一个人的信息
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SMUserInfo {

    /**
     * 某人的uid
     */
    @JsonProperty("user_id")
    private long mUserId;

    /**
     * 对应某个人每一类信息的集合
     */
    @JsonProperty("infos")
    private List<SMInfo> mSMInfos;

    /**
     * Needed by Jackson. If the JSON lacks infos, getSMInfos returns null rather than an empty
     * list, so callers must check before iterating.
     */
    public SMUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<SMInfo> getSMInfos() {
        return mSMInfos;
    }

    void setSMInfos(final List<SMInfo> SMInfos) {
        this.mSMInfos = SMInfos;
    }

    public long getUserId() {
        return mUserId;
    }

    void setUserId(final long userId) {
        this.mUserId = userId;
    }
}
