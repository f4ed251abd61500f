/*
 * Turns a system message's raw text into a JSONObject, and never returns null.
 */
package com.nd.module_im.common;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息的 JSON 内容; 不是 JSON 时为空对象.
 */
public final class SysMsgJson {
    private SysMsgJson() {
    }

    public static JSONObject parse(SystemMessageImpl message) {
        try {
            return new JSONObject(message.getRawMessage());
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
