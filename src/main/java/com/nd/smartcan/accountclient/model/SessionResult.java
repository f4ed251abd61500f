/*
 * Read-only Jackson model of the session response. session_id, session_key and op_count fill
 * private fields, unknown fields are dropped, and op_count stays 0 when absent.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户中心会话（POST session 的结果）：会话 id、会话密钥及该会话已操作的次数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SessionResult {

    @JsonProperty("session_id")
    private String sessionId;

    @JsonProperty("session_key")
    private String sessionKey;

    @JsonProperty("op_count")
    private int opCount;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getOpCount() {
        return opCount;
    }
}
