/*
 * Serializable user profile mapped to and from JSON by Jackson. Known keys land in the annotated
 * fields. Every other key is captured by the any-setter into additionalProperties and written back
 * as top-level keys by the any-getter, so unknown profile data survives a read and write cycle.
 */
package com.nd.uc.authentication.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息实体类
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class User implements Serializable {

    private static final long serialVersionUID = -3991189812381604284L;

    private static final String TAG = "User";

    public static final String ORG_PRE = "org.";

    /**
     * Primitive fields such as this id and the isbind flags are never null, so NON_NULL still
     * writes them, with 0 when the key was missing on input.
     */
    @JsonProperty("user_id")
    private long mUid;

    @JsonProperty("user_name")
    private String mUserName;

    @JsonProperty("nick_name")
    private String mNickName;

    @JsonProperty("nick_name_full")
    private String mNickNameFull;

    @JsonProperty("nick_name_short")
    private String mNickNameShort;

    @JsonProperty("source_plat")
    private String mSourcePlat;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("mobile")
    private String mMobile;

    @JsonProperty("isbind_mobile")
    private int mIsbindMobile;

    @JsonProperty("isbind_email")
    private int mIsbindEmail;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public User() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @JsonIgnore
    public long getUid() {
        return mUid;
    }

    @JsonIgnore
    public void setUid(long uid) {
        this.mUid = uid;
    }

    @JsonIgnore
    public String getUserName() {
        return mUserName;
    }

    @JsonIgnore
    public String getNickName() {
        return mNickName;
    }

    @JsonIgnore
    public String getNickNameFull() {
        return mNickNameFull;
    }

    @JsonIgnore
    public String getNickNameShort() {
        return mNickNameShort;
    }

    /**
     * Carries the same name as the field, so Jackson merges the two into one source_plat property
     * instead of writing it twice.
     */
    @JsonProperty("source_plat")
    public String getSourcePlat() {
        return mSourcePlat;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @JsonProperty("mobile")
    public String getMobile() {
        return mMobile;
    }

    @JsonProperty("isbind_mobile")
    public int getIsbindMobile() {
        return mIsbindMobile;
    }

    @JsonProperty("isbind_email")
    public int getIsbindEmail() {
        return mIsbindEmail;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * A key seen twice keeps the last value, as with HashMap.put.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }
}
