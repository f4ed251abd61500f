/*
 * Jackson model for one info entry of a user: its id, an error code, the nested SMFilter payload
 * and a cache timestamp. The EC_ constants give names to error code values, and EMPTY_ERROR_CODE
 * marks an entry whose code never arrived.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 业务信息
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SMInfo {

    // success.
    public static final int EC_SUCCESS = 0;

    // single field failed.
    public static final int EC_SINGLE_FIELD_FAILED = 1;

    // unauthorized.
    public static final int EC_UNAUTHORIZED = -1;

    public static final int EMPTY_ERROR_CODE = Integer.MIN_VALUE;

    /**
     * 某一类信息的key
     */
    @JsonProperty("id")
    private String mId;

    /**
     * 该类信息返回错误时的错误码
     */
    @JsonProperty("error_code")
    private int mErrorCode;

    /**
     * 对应某一类信息的payload
     */
    @JsonProperty("filter")
    private SMFilter mFilter;

    /**
     * 本地时间戳.
     */
    @JsonProperty("cache_timestamp")
    private long mCacheTimestamp;

    /**
     * Presets the error code to EMPTY_ERROR_CODE, so a payload without error_code reads as
     * Integer.MIN_VALUE rather than 0, which could not be told apart from EC_SUCCESS. A present
     * key overwrites it during binding.
     */
    public SMInfo() {
        this.mErrorCode = EMPTY_ERROR_CODE;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getId() {
        return mId;
    }

    void setId(final String id) {
        this.mId = id;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    void setErrorCode(final int errorCode) {
        this.mErrorCode = errorCode;
    }

    public SMFilter getFilter() {
        return mFilter;
    }

    void setFilter(final SMFilter filter) {
        this.mFilter = filter;
    }

    public long getCacheTimestamp() {
        return mCacheTimestamp;
    }

    /**
     * Unlike the other setters this one is public, so code outside the package can stamp the local
     * cache time onto a parsed entry.
     */
    public void setCacheTimestamp(final long cacheTimestamp) {
        this.mCacheTimestamp = cacheTimestamp;
    }
}
