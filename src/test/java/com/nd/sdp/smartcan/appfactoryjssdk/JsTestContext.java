/*
 * Stands in for the native call context a JS module receives. It keeps the Android context it was
 * built with and appends every success, fail and notify payload as a string to public lists that
 * tests read back. Context objects live in a plain map. call finds a public method by name that
 * carries @JsMethod and invokes it with this context and the JSON parameter, so a test drives a
 * module as page script would and then inspects the recorded answers.
 */
package com.nd.sdp.smartcan.appfactoryjssdk;

import android.content.Context;

import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one JS call in tests: records the answers, and calls a module's @JsMethod by
 * name the way the page bridge does.
 */
public class JsTestContext implements INativeContext {
    private final Context mContext;
    private final Map<String, Object> mValues = new HashMap<String, Object>();
    /**
     * Answers keep their arrival order; JSON results are stored through toString, so tests parse
     * them back.
     */
    public final List<String> successes = new ArrayList<String>();
    public final List<String> fails = new ArrayList<String>();
    public final List<String> notifies = new ArrayList<String>();

    public JsTestContext(Context context) {
        mContext = context;
    }

    public Object call(Object module, String name, JSONObject param) throws Exception {
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getAnnotation(JsMethod.class) != null) {
                return m.invoke(module, this, param);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void success(JSONObject result) {
        successes.add(result.toString());
    }

    @Override
    public void success(String result) {
        successes.add(result);
    }

    @Override
    public void fail(JSONObject result) {
        fails.add(result.toString());
    }

    @Override
    public void fail(String result) {
        fails.add(result);
    }

    @Override
    public void notify(JSONObject result) {
        notifies.add(result.toString());
    }

    @Override
    public void notify(String result) {
        notifies.add(result);
    }

    @Override
    public Object getValue(String key) {
        return mValues.get(key);
    }

    @Override
    public void putContextObject(String key, Object value) {
        mValues.put(key, value);
    }

    @Override
    public void putContextObjectMap(Map<String, Object> map) {
        mValues.putAll(map);
    }

    @Override
    public void callListener(String result) {
    }

    @Override
    public void callListener(JSONObject result) {
    }

    /**
     * There is no activity or container here; a module asking for either gets null.
     */
    @Override
    public IActivityProxy getActivity() {
        return null;
    }

    @Override
    public IContainerProxy getContainer() {
        return null;
    }
}
