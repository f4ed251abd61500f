/*
 * Builds the JSON objects returned to scripts from REST DAO calls. A success carries the code and
 * the response body, parsed as an object, under data. An error carries the status code, error
 * details under data, and the DAO's trace id.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.dao.JSRestDao;
import com.nd.smartcan.frame.exception.DaoException;

import org.json.JSONException;
import org.json.JSONObject;

public class RestDaoUtils {
    public RestDaoUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static JSONObject returnResult(int code, String content) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", code);
        // content must be the text of a JSON object; anything else throws JSONException to the
        // caller.
        JSONObject data = new JSONObject(content);
        result.put("data", data);
        return result;
    }

    public static JSONObject returnError(DaoException exception, JSRestDao dao) throws JSONException {
        JSONObject result = new JSONObject();
        if (exception != null) {
            if (exception.getStatus() != null) {
                result.put("code", exception.getStatus().getCode());
            }

            // Server-supplied extra info takes priority; only without it does data fall back to
            // the status description as message. A null exception yields an empty object.
            if (exception.getExtraErrorInfo() != null) {
                result.put("data", returnErrorInfo(exception.getExtraErrorInfo()));
            } else {
                JSONObject data = new JSONObject();
                if (exception.getStatus() != null) {
                    data.put("message", exception.getStatus().getDescription());
                }
                result.put("data", data);
            }
            if (dao != null) {
                result.put("trace_id", dao.getTraceId());
            }
        }

        return result;
    }

    /**
     * A null info yields an empty object; getID() and getHost() go out as request_id and host_id.
     */
    public static JSONObject returnErrorInfo(ExtraErrorInfo info) throws JSONException {
        JSONObject errObject = new JSONObject();
        if (info != null) {
            errObject.put("code", info.getCode());
            errObject.put("message", info.getMessage());
            errObject.put("request_id", info.getID());
            errObject.put("host_id", info.getHost());
            errObject.put("server_time", info.getServerTime());
        }
        return errObject;
    }
}
