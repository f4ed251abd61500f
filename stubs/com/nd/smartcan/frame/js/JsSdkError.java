package com.nd.smartcan.frame.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's JS bridge library: the standard error answer of a JS module,
 * {"code": code, "message": message, "module": module}, with a text for each code the modules use.
 */
public final class JsSdkError {
    private static final JsSdkError INSTANCE = new JsSdkError();
    private final Map<Integer, String> mMessages = new HashMap<Integer, String>();

    private JsSdkError() {
        mMessages.put(-1, "unknown error");
        mMessages.put(-3, "invalid parameter");
        mMessages.put(-4, "data error");
        mMessages.put(-18, "json error");
        mMessages.put(-25, "no data");
    }

    public static JsSdkError getInstance() {
        return INSTANCE;
    }

    public int getCode(int code) {
        return mMessages.containsKey(code) ? code : -1;
    }

    public String getMessage(int code) {
        return mMessages.get(getCode(code));
    }

    public static JSONObject getStdErrMsg(int code, String module) {
        return getStdErrMsg(code, INSTANCE.getMessage(code), module);
    }

    public static JSONObject getStdErrMsg(int code, String message, String module) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", message);
            obj.put("module", module);
        } catch (JSONException ignored) {
        }
        return obj;
    }
}
