/*
 * Jackson model holding one user count; the field, getter and setter all map to the JSON key
 * user_amount, and a missing key leaves the count at 0.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户数量
 * 
 *
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class UserAmount {
    /**
     * 用户数量
     */
    @JsonProperty("user_amount")
    private int userAmount;

    @JsonProperty("user_amount")
    public int getUserAmount() {
        return userAmount;
    }

    @JsonProperty("user_amount")
    public void setUserAmount(int userAmount) {
        this.userAmount = userAmount;
    }
}
