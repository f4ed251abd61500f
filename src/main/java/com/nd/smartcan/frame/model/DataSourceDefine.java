package com.nd.smartcan.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nd.smartcan.datalayer.cache.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * DataSource定义
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "type",
    "apiId",
    "mode",
    "increment",
    "expire",
    "pagesize",
    "response_field",
    "api"
})
public class DataSourceDefine {

    /**
     * Api访问类型,默认为缓存类型
     * <br>type的key为type
     */
    @JsonProperty("type")
    private String type = "cacheProxy";
    /**
     * 数据API对象
     * <br>apiId的key为apiId
     */
    @JsonProperty("apiId")
    private Api apiId;
    /**
     * 请求接口使用方式:
     * list|item
     */
    @JsonProperty("mode")
    private String mode = "list";
    /**
     * 当前数据源使用的数据是当前对象的下表,如果是数组对象则从0开始
     * <br>increment定义到key为increment
     */
    @JsonProperty("increment")
    private Integer increment = 0;
    /**
     * 数据缓存时间,单位为秒
     * <br>expire的key为expire
     */
    @JsonProperty("expire")
    private Integer expire = 600;
    /**
     * 数据分页大小,0为无穷大
     * <br>pagesize的key为pagesize
     */
    @JsonProperty("pagesize")
    private Integer pagesize = 50;
    /**
     * 本地缓存的抓取会再cache抓取完成后再抓取一次cache来检查一下是否有api 部分的数据
     */
    @JsonProperty("lastPageCondition")
    private int lastPageCondition = 1;
    /**
     * api的响应字段,其中获取的数据会在这里产生对应的数据,即api指定了apiId的话要需要设置此值
     * <br>响应字段,key为response_field
     */
    @JsonProperty("response_field")
    private ResponseField responseField = new ResponseField();
    /**
     * 数据源的给api传递参数,json语法,可自动辨析方括号占位符
     * <br>api的key为api
     */
    @JsonProperty("api")
    private String api;

    // Marked @JsonIgnore, so it is neither written to nor read from JSON.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Api访问类型,默认为缓存类型
     * @param type the type
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    public DataSourceDefine withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 数据API对象
     *
     * @param apiId the Api
     */
    @JsonProperty("apiId")
    public void setApiId(Api apiId) {
        this.apiId = apiId;
    }

    /**
     * 数据API对象
     *
     * @param apiId the Api
     * @return the DataSourceDefine
     */
    public DataSourceDefine withApiId(Api apiId) {
        // The with* methods change this instance and return it for chaining. They do not make a
        // copy.
        this.apiId = apiId;
        return this;
    }

    /**
     * 请求接口使用方式:
     * list|item
     *
     * @param mode the Api访问方式
     */
    @JsonProperty("mode")
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 请求接口使用方式:
     * list|item
     * @param mode the Api访问方式
     * @return the DataSourceDefine
     */
    public DataSourceDefine withMode(String mode) {
        this.mode = mode;
        return this;
    }

    // Passing null replaces the default of 0 and removes increment from serialized JSON because of
    // NON_NULL.
    @JsonProperty("increment")
    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    /**
     * 数据缓存时间,单位为秒
     *
     * @param expire the Api缓存时间
     * @return the DataSourceDefine
     */
    public DataSourceDefine withExpire(Integer expire) {
        // Seconds. The default 600 keeps data for ten minutes, and null omits expire from JSON.
        this.expire = expire;
        return this;
    }

    /**
     * lastPageCondition set
     * @param lastPageCondition lastPageCondition
     * @return the DataSourceDefine
     */
    public DataSourceDefine withLastPageCondition(int lastPageCondition) {
        // This is a primitive int, so it is always serialized, even under NON_NULL. It is outside
        // @JsonPropertyOrder, so it is written after the listed properties.
        this.lastPageCondition = lastPageCondition;
        return this;
    }

    /**
     * 数据分页大小,0为无穷大
     *
     * @return The pagesize
     */
    @JsonProperty("pagesize")
    public Integer getPagesize() {
        return pagesize;
    }

    /**
     * 数据分页大小,0为无穷大
     *
     * @param pagesize the Api的分页大小
     * @return the DataSourceDefine
     */
    public DataSourceDefine withPagesize(Integer pagesize) {
        // 0 means unlimited page size. The default is 50 per page, and null omits pagesize from
        // JSON.
        this.pagesize = pagesize;
        return this;
    }

    /**
     * 数据源的给api传递参数,json语法
     *
     * @param api the Api的参数
     * @return the DataSourceDefine
     */
    public DataSourceDefine withApi(String api) {
        this.api = api;
        return this;
    }

    /**
     * 数据源的给api传递参数,json语法
     * @return api的参数 or null
     */
    @JsonProperty("api")
    public String getApi() {
        return api;
    }


    /**
     * 设置key_field
     *
     * @param keyField Api数据中的key_id字段
     * @return DataSourceDefine
     */
    public DataSourceDefine withKeyField(String keyField) {
        // Writes into the one ResponseField created with this object. After withKeyField("books")
        // alone, response_field serializes as {"key_field":"books","sort_field":""}, because empty
        // strings are not null.
        this.responseField.setKeyField(keyField);
        return this;
    }

    /**
     * 设置sort_field
     *
     * @param sortField Api数据中的sort_field字段
     * @return DataSourceDefine
     */
    public DataSourceDefine withSortField(String sortField) {
        this.responseField.setSortField(sortField);
        return this;
    }
}
