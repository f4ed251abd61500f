package com.nd.smartcan.frame.js;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the maker's JS bridge library: the context of one JS call, through which the native
 * side answers.
 */
public interface INativeContext {
    Context getContext();

    void success(JSONObject result);

    void success(String result);

    void fail(JSONObject result);

    void fail(String result);

    void notify(JSONObject result);

    void notify(String result);

    Object getValue(String key);

    void putContextObject(String key, Object value);

    void putContextObjectMap(Map<String, Object> map);

    /** 同 notify */
    void callListener(String result);

    /** 同 notify */
    void callListener(JSONObject result);

    IActivityProxy getActivity();

    IContainerProxy getContainer();
}
