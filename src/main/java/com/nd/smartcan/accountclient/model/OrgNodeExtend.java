/*
 * Plain holder that pairs a node id and its organization id with the node's tree path string; it
 * has no JSON annotations and no logic.
 */
package com.nd.smartcan.accountclient.model;

/**
 *  组织结构节点扩展实体类
 *
 *  主要处理节点的树路径(Path)
 */
public final class OrgNodeExtend {
    /**
     * 主键编号
     */
    private long nodeId;
    /**
     * 节点树路径
     */
    private String path;
    /**
     * 组织结构编号
     */
    private long orgId;
    /**
     * 构造函数
     */
    public OrgNodeExtend(long nodeId , long orgId, String path) {
        // The argument order is node id, org id, then path.
        this.nodeId = nodeId;
        this.path = path;
        this.orgId = orgId;
    }
    /**
     * 构造函数
     */
    public OrgNodeExtend() {
    }

    /**
     * Null when the object was built with the no-argument constructor and the path was never set.
     */
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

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
}
