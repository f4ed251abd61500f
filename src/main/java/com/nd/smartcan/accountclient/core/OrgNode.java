/*
 * Jackson-mapped organisation node that holds its org, node and parent ids and its short and full
 * names. Any JSON field without a declared property goes into additionalProperties through the
 * any-setter and is written back out flat by the any-getter, so unknown fields survive a round
 * trip. getOrgExinfo builds a new map from those extra fields.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组织节点。"org." 开头的扩展属性去掉前缀后即组织扩展信息。
 */
public class OrgNode implements Serializable {

    private static final String ORG_PRE = "org.";

    @JsonProperty("org_id")
    private long orgId;

    @JsonProperty("node_id")
    private long nodeId;

    @JsonProperty("parent_id")
    private long parentId;

    @JsonProperty("node_name")
    private String nodeName;

    @JsonProperty("node_full_name")
    private String nodeFullName;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeFullName() {
        return nodeFullName;
    }

    public void setNodeFullName(String nodeFullName) {
        this.nodeFullName = nodeFullName;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    @JsonIgnore
    public Map<String, Object> getOrgExinfo() {
        // A new map is built on each call, so editing the result leaves the node unchanged. For
        // example, extras {"org.level": 2, "code": "x"} give {"level": 2}. The prefix test is
        // case-sensitive.
        Map<String, Object> orgExInfo = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : additionalProperties.entrySet()) {
            if (entry.getKey().startsWith(ORG_PRE)) {
                orgExInfo.put(entry.getKey().substring(ORG_PRE.length()), entry.getValue());
            }
        }
        return orgExInfo;
    }
}
