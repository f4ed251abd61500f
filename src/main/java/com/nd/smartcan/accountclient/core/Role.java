/*
 * Read-only Jackson model of one role: role_id and role_name fill the private fields directly,
 * other fields are dropped, and there are no setters.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户在某个域下的角色
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Role implements Serializable {

    @JsonProperty("role_id")
    private long roleId;

    @JsonProperty("role_name")
    private String roleName;

    public long getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
