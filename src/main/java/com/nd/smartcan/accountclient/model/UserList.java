/*
 * Jackson wrapper that reads the items array into a list of User. Other fields are ignored, and
 * getItems returns null when items is missing.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;

/**
 * 用户列表 {"items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserList {

    @JsonProperty("items")
    private List<User> items;

    public List<User> getItems() {
        return items;
    }
}
