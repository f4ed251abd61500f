// Stand-in for the maker's content-service SDK: the stored file (inode) behind a directory entry.
package com.nd.smartcan.content.model;

import java.util.Map;
import java.util.UUID;

public class INode {
    private UUID inodeId;
    private String md5;
    private long createAt;
    private String ext;
    private String ip;
    private int links;
    private Map<String, Object> meta;
    private String mime;
    private long size;

    public void setINodeId(UUID inodeId) {
        this.inodeId = inodeId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setLinks(int links) {
        this.links = links;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public void setMIME(String mime) {
        this.mime = mime;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
