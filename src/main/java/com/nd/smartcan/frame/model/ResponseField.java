/*
 * Holds the two field names of a response_field JSON object for Jackson: key_field and sort_field,
 * written in that order. Both start as empty strings rather than null, so the NON_NULL rule still
 * writes both keys for a fresh instance.
 */
package com.nd.smartcan.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     "response_field": {
        "key_field": "books",
        "sort_field": "sort_id"
    }
 * </pre>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "key_field",
    "sort_field"
})
public class ResponseField {

    // Empty string by default, not null, so it is still serialized unless a caller sets it to
    // null.
    @JsonProperty("key_field")
    private String keyField = "";
    @JsonProperty("sort_field")
    private String sortField = "";
    // Excluded from JSON by JsonIgnore, so unknown properties never reach this map through these
    // annotations.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 服务器返回的响应字段
     * <pre>
     * 1.第一维度进行迭代,自动辨识,也可是直属同名的数组
     * 2.第二维抓取指定的字段集合,以本地定义为准
     * 3.第三维辨识本地的节点,推出字段映射关系
     * 4.第四进行数据拼接
     * </pre>
     * @param keyField 结果集获取的的第一维数据字段名,默认为空字符串
     */
    @JsonProperty("key_field")
    public void setKeyField(String keyField){
        // Passing null here drops key_field from the serialized output because of the NON_NULL
        // inclusion rule.
        this.keyField = keyField;
    }

    /**
     * 排序信息
     * <pre>
     * 1.0基础排序
     * 2.1逆序排序
     * </pre>
     *
     * @param sortField 排序字段名,默认为空字符串
     *
     */
    @JsonProperty("sort_field")
    public void setSortField(String sortField){
        // Passing null here drops sort_field from the serialized output, the same as with
        // key_field.
        this.sortField = sortField;
    }

}
