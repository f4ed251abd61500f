/*
 * Jackson wrapper that reads the items array into a list of Role. Other fields are ignored, and
 * items stays null when the field is absent.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.Role;

import java.util.List;

/**
 * 角色列表 {"items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RoleList {

    @JsonProperty("items")
    private List<Role> items;

    public List<Role> getItems() {
        return items;
    }
}
