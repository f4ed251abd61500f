/*
 * Jackson model holding the number of organization nodes; the field, getter and setter all map to
 * the single JSON key node_amount.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 组织结构节点数量
 * 
 *
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class OrgNodeAmount {
    /**
     * 组织结构节点数量
     */
    @JsonProperty("node_amount")
    private int nodeAmount;

    @JsonProperty("node_amount")
    public int getNodeAmount() {
        return nodeAmount;
    }

    @JsonProperty("node_amount")
    public void setNodeAmount(int nodeAmount) {
        this.nodeAmount = nodeAmount;
    }
}
