/*
 * Jackson model for a request body that lists user ids, extension parameters and a client cache
 * timestamp. Fields bind by their annotated names, and unknown keys are ignored on reading.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.Map;

/**
 * 发送userid的集合
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SMUids {
    /**
     * 客户端缓存更新的时间戳(精度为毫秒)
     */
    @JsonProperty("cache_timestamp")
    private long mCacheTimestamp;

    /**
     * 需要请求信息的uid集合
     */
    @JsonProperty("user_ids")
    private List<Long> mUserIds;

    /**
     * 扩展参数
     */
    @JsonProperty("ext_params")
    private Map<String, String> mExtParams;

    /**
     * No-argument form for Jackson deserialisation; fields stay null or 0 until they are bound.
     */
    public SMUids() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds a body to send. The list and map references are stored as given, so later changes by
     * the caller show up in what is serialised, and null arguments stay null.
     */
    public SMUids(final List<Long> userIds, final Map<String, String> extParams, final long cacheTimestamp) {
        this.mUserIds = userIds;
        this.mExtParams = extParams;
        this.mCacheTimestamp = cacheTimestamp;
    }

    public List<Long> getUserIds() {
        return mUserIds;
    }

    void setUserIds(final List<Long> userIds) {
        this.mUserIds = userIds;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    void setExtParams(final Map<String, String> extParams) {
        this.mExtParams = extParams;
    }

    public long getCacheTimestamp() {
        return mCacheTimestamp;
    }

    public void setCacheTimestamp(final long cacheTimestamp) {
        this.mCacheTimestamp = cacheTimestamp;
    }
}
