// Stand-in for the maker's content-service SDK: extra fields sent with an upload.
package com.nd.smartcan.content.model;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class ExtendUploadData {
    private UUID dentryId;
    private int expireDays;
    private String filePath;
    private String otherName;
    private UUID parentId;
    private JSONObject infoJson;
    private JSONObject metaJson;

    public void setDentryId(UUID dentryId) {
        this.dentryId = dentryId;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setParentId(UUID parentId) {
        this.parentId = parentId;
    }

    public void setInfoJson(JSONObject infoJson) {
        this.infoJson = infoJson;
    }

    public void setMetaJson(JSONObject metaJson) {
        this.metaJson = metaJson;
    }

    /** 上传时随文件提交的字段 */
    Map<String, String> toFields() {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        if (dentryId != null) {
            fields.put("dentryId", dentryId.toString());
        }
        if (parentId != null) {
            fields.put("parentId", parentId.toString());
        }
        if (filePath != null && filePath.length() > 0) {
            fields.put("path", filePath);
        }
        if (otherName != null && otherName.length() > 0) {
            fields.put("name", otherName);
        }
        if (expireDays > 0) {
            fields.put("expireDays", String.valueOf(expireDays));
        }
        if (infoJson != null) {
            fields.put("info", infoJson.toString());
        }
        if (metaJson != null) {
            fields.put("meta", metaJson.toString());
        }
        return fields;
    }
}
