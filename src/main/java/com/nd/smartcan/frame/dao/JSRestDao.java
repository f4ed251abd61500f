/*
 * Exposes REST calls through the RestDaoByUri delegate to callers that pass and receive only
 * strings. Query params arrive as JSON text and are parsed into maps. URLs are built by joining a
 * base uri with a sub path or object id using "/", and each response comes back as a String. The
 * overloads taking options build the same url and forward that map unchanged to the delegate's
 * option-aware methods; getTraceId reads the id held by the delegate.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 数据封装类，仅暴露字符串类型与接口调用
 * <p>Title: JSRestDao</p> 
 */
public class JSRestDao implements IJSHttpBaseDao {

    private static final String TAG = "JSRestDao";
    private RestDaoByUri<String> daoHandler = null;
    private static final String BACK_SLAH = "/";

 // ----------------------Rest数据访问---------------------------------------------   
    /**
     * JSRestDao 构造函数
     */
    public JSRestDao() {
        daoHandler = new RestDaoByUri<String>() {

            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    /**
     * HTTP Get
     * @param baseUri        rest链接uri基础部分
     * @param subPath        子路径，可为空
     * @param params         参数，json格式
     * @return  返回数据，json格式
     * @throws DaoException
     */
    @Override
    public String get(String baseUri, String subPath, String params) throws DaoException {
        // subPath is appended only when it is non-empty, so "api/users" and "12" give
        // "api/users/12"; a null or "" subPath leaves baseUri as is.
        String url = baseUri;
        if (subPath != null && subPath.length() != 0) {
            url += BACK_SLAH;
            url += subPath;
        }
        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        return daoHandler.getByUri(url, mapParams, String.class);
    }

    /**
     * HTTP POST
     * @param uri 链接uri
     * @param params 参数，json格式
     * @param body 提交数据
     * @throws DaoException
     */
    @Override
    public String post(String uri, String params, String body) throws DaoException {
        // The body is passed on as the raw string and is not parsed, unlike in patch.
        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        return daoHandler.postByUri(uri, body, mapParams, String.class);
    }

    /**
     * HTTP PUT
     * @param baseUri 链接uri
     * @param objId 接口最后一层的objectID，通常是摸个业务的id
     * @param params 提交参数
     * @param body 提交数据
     * @throws DaoException
     */
    @Override
    public String put(String baseUri, String objId, String params, String body) throws DaoException {
        // objId is always appended after a slash, even when empty; a null objId becomes the text
        // "null" through string concatenation.
        String url = baseUri;
        url += BACK_SLAH;
        url += objId;

        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        return daoHandler.putByUri(url, body, mapParams, String.class);
    }

    /**
     * HTTP PATCH
     * @param baseUri 链接uri
     * @param objId 接口最后一层的objectID，通常是摸个业务的id
     * @param params 提交参数
     * @param body 提交数据
     * @throws DaoException
     */
    @Override
    public String patch(String baseUri, String objId, String params, String body) throws DaoException {
        String url = baseUri;
        url += BACK_SLAH;
        url += objId;

        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        // Only patch parses the body JSON into a map before sending; post and put send it as a
        // string.
        Map<String, Object> mapBody = ResourceUtils.parseJsonMap(body);
        return daoHandler.patchByUri(url, mapBody, mapParams, String.class);
    }

    /**
     * HTTP Delete
     * @param baseUri 链接uri
     * @param objId 接口最后一层的objectID，通常是摸个业务的id
     * @param params 提交参数
     * @throws DaoException
     */
    @Override
    public String delete(String baseUri, String objId, String params) throws DaoException {
        String url = baseUri;
        url += BACK_SLAH;
        url += objId;
        Map<String, Object> mapParams = ResourceUtils.parseJsonMap(params);
        return daoHandler.deleteByUri(url, mapParams, String.class);
    }

    /**
     * 带请求选项的 HTTP Get（options 如 _maf_no_authorization）
     */
    public String get(String baseUri, String subPath, String params, Map<String, Object> options) throws DaoException {
        String url = baseUri;
        if (subPath != null && subPath.length() != 0) {
            url += BACK_SLAH;
            url += subPath;
        }
        // The url is built by the same rule as get without options, then options are forwarded.
        return daoHandler.get(url, ResourceUtils.parseJsonMap(params), String.class, options);
    }

    public String post(String uri, String params, String body, Map<String, Object> options) throws DaoException {
        return daoHandler.post(uri, body, ResourceUtils.parseJsonMap(params), String.class, options);
    }

    public String put(String baseUri, String objId, String params, String body, Map<String, Object> options) throws DaoException {
        // The url is built inline as baseUri/objId, the same rule as put without options, so objId
        // is appended even when empty.
        return daoHandler.put(baseUri + BACK_SLAH + objId, body, ResourceUtils.parseJsonMap(params), String.class, options);
    }

    public String patch(String baseUri, String objId, String params, String body, Map<String, Object> options) throws DaoException {
        return daoHandler.patch(baseUri + BACK_SLAH + objId, ResourceUtils.parseJsonMap(body),
                ResourceUtils.parseJsonMap(params), String.class, options);
    }

    public String delete(String baseUri, String objId, String params, Map<String, Object> options) throws DaoException {
        return daoHandler.delete(baseUri + BACK_SLAH + objId, ResourceUtils.parseJsonMap(params), String.class, options);
    }

    /**
     * 最近一次请求的 trace id
     */
    public String getTraceId() {
        return daoHandler.getTraceId();
    }
}
