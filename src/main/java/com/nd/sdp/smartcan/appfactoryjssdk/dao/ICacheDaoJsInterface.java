/*
 * Declares the calls a script can make on a cache DAO: start a list, fetch its next page, get a
 * detail, clear either cache, and read the trace id. Each call except getTraceId reports back
 * through the given native context.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.smartcan.frame.js.INativeContext;

import org.json.JSONObject;

public interface ICacheDaoJsInterface {
    void list(INativeContext context, JSONObject param);
    void nextPage(INativeContext context, JSONObject param);
    void get(INativeContext context, JSONObject param);
    void clearListCache(INativeContext context, JSONObject param);
    void clearDetailCache(INativeContext context, JSONObject param);
    String getTraceId();
}
