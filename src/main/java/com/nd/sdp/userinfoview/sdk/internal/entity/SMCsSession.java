/*
 * Jackson model for a JSON object with uid, session and path keys. Jackson fills the annotated
 * private fields directly, because getter and setter auto-detection is off, and it skips any other
 * key instead of failing.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * CS CsSession
 * {
 * "uid": "里面提到的用户id",
 * "session": "sso session",
 * "path": "/sns"
 * }
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMCsSession {
    /**
     * 成功时返回，用户的uid
     */
    @JsonProperty("uid")
    private long mUid;

    /**
     * 成功时返回， sso session
     */
    @JsonProperty("session")
    private String mSession;

    /**
     * 成功时返回，sns
     */
    @JsonProperty("path")
    private String mPath;

    /**
     * Jackson needs this no-argument constructor to create the object before filling its fields; a
     * missing uid key leaves mUid at 0, and missing strings stay null.
     */
    public SMCsSession() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public long getUid() {
        return mUid;
    }

    void setUid(final long uid) {
        this.mUid = uid;
    }

    public String getSession() {
        return mSession;
    }

    void setSession(final String session) {
        this.mSession = session;
    }

    public String getPath() {
        return mPath;
    }

    void setPath(final String path) {
        this.mPath = path;
    }
}
