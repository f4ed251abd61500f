/*
 * Jackson-mapped organisation with an id, a name and an org_exinfo map. The any-setter collects
 * every JSON field without a declared property, and because that getter is ignored, those fields
 * are not written back. The local flag is set only from code, never from JSON, and it gates the
 * cache work: hadSynchronize and triggerSynchronize touch the DAOs only when it is true.
 * searchOrgNodes queries the node DAO whatever the flag. Each cache call identifies the
 * organisation by a map holding only org_id.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.OrgNodeIncrementCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserIncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织。isLocal 时，其节点和用户以增量方式同步到本地缓存。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Organization implements Serializable {

    @JsonProperty("org_id")
    private long orgId;

    @JsonProperty("org_name")
    private String orgName;

    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonIgnore
    private boolean mIsLocal;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }

    /** 未声明的字段（如 org_full_name） */
    @JsonIgnore
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    @JsonIgnore
    public boolean isLocal() {
        return mIsLocal;
    }

    @JsonIgnore
    public void setLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }

    /** 本组织是否已同步过（节点列表有过增量同步） */
    public boolean hadSynchronize() {
        // Short-circuits, so a non-local organisation answers false without creating a DAO.
        return mIsLocal && new OrgNodeIncrementCacheDao().hadSynchronize(params());
    }

    /** 增量同步本组织的节点和用户 */
    public void triggerSynchronize() throws DaoException {
        if (mIsLocal) {
            // Nodes are synchronised before users; if the node sync throws DaoException, the user
            // sync does not run.
            new OrgNodeIncrementCacheDao().triggerSynchronize(params());
            new UserIncrementCacheDao().triggerSynchronize(params());
        }
    }

    /** 本组织中名称含关键字的节点：第 page 页（从 0 起），每页 count 个 */
    public List<OrgNode> searchOrgNodes(String keyword, int count, int page) throws DaoException {
        // Runs for local and non-local organisations alike; count and page are passed to the DAO
        // unchecked.
        return UCDaoFactory.getInstance().newOrgNodeDao().search(keyword, orgId, 0, count, page);
    }

    private Map<String, Object> params() {
        // A new map is built per call, so a DAO that alters it cannot affect the next call.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("org_id", orgId);
        return params;
    }
}
