/*
 * Jackson model for the top level of a multi-user response, holding the items array as a list of
 * SMUserInfo, which in turn nests SMInfo and SMFilter. Unknown top-level keys are skipped.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 多个人的信息
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SMUserInfos {
    /**
     * 多个人各项信息的集合
     */
    @JsonProperty("items")
    private List<SMUserInfo> mSMUserInfos;

    /**
     * If the items key is missing, getSMUserInfos returns null.
     */
    public SMUserInfos() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<SMUserInfo> getSMUserInfos() {
        return mSMUserInfos;
    }

    void setSMUserInfos(final List<SMUserInfo> SMUserInfos) {
        this.mSMUserInfos = SMUserInfos;
    }
}
