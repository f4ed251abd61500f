/*
 * Session id, session key and a normal flag read from JSON through the @JsonProperty names. There
 * are no setters, so values arrive only through Jackson field access.
 */
package com.nd.uc.authentication.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Session数据实体
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UcSession {

    @JsonProperty("session_id")
    private String sessionId;

    @JsonProperty("session_key")
    private String sessionKey;

    /**
     * Stays false when is_normal is absent from the input.
     */
    @JsonProperty("is_normal")
    private boolean isNormal;

    public UcSession() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @JsonIgnore
    public String getSessionId() {
        return sessionId;
    }

    @JsonIgnore
    public String getSessionKey() {
        return sessionKey;
    }

    @JsonIgnore
    public boolean isNormal() {
        return isNormal;
    }
}
