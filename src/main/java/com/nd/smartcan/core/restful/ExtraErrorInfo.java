/*
 * Holds a server error body split into fixed fields (code, message, request id, host id, server
 * time) plus a lookup map for any other key. parse builds an instance from raw text and keeps that
 * text, while the constructor alone leaves the raw body null.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.language.JsonData;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端返回的错误内容：{"code","message","request_id","host_id","server_time",...}，
 * 其余字段（以及 detail 中的字段）可由 getExInfo 取得
 */
public class ExtraErrorInfo {

    private final String mCode;
    private final String mMessage;
    private final String mID;
    private final String mHost;
    private final String mServerTime;
    private final Map<String, Object> mExInfo;
    /**
     * Not final because only parse sets it, after construction; instances built directly return
     * null from getRawBody.
     */
    private String mRawBody;

    public ExtraErrorInfo(String code, String message, String requestId, String hostId,
                          String serverTime, Map<String, Object> exInfo) {
        mCode = code;
        mMessage = message;
        mID = requestId;
        mHost = hostId;
        mServerTime = serverTime;
        mExInfo = exInfo;
    }

    /**
     * 解析错误内容；不是 JSON 对象时 code 为 null，原文仍可由 getRawBody 取得
     */
    public static ExtraErrorInfo parse(String body) {
        Map<String, Object> map = new JsonData(body).toMap();
        // The copy keeps every top-level key, so getExInfo("code") also works; detail entries are
        // merged on top, so a detail key "code" replaces the top-level value in this map but not
        // mCode.
        Map<String, Object> ex = new HashMap<String, Object>(map);
        Object detail = map.get("detail");
        if (detail instanceof Map) {
            for (Object o : ((Map<?, ?>) detail).entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                ex.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        ExtraErrorInfo info = new ExtraErrorInfo(str(map.get("code")), str(map.get("message")),
                str(map.get("request_id")), str(map.get("host_id")), str(map.get("server_time")), ex);
        info.mRawBody = body;
        return info;
    }

    /**
     * Non-null values go through String.valueOf, so a numeric code 401 becomes "401"; a missing
     * key stays null.
     */
    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getID() {
        return mID;
    }

    public String getHost() {
        return mHost;
    }

    public String getServerTime() {
        return mServerTime;
    }

    public Object getExInfo(String key) {
        return mExInfo == null ? null : mExInfo.get(key);
    }

    public String getRawBody() {
        return mRawBody;
    }
}
