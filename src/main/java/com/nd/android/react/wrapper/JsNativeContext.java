/*
 * Bridges one native call back to JavaScript. Results go out through one of two channels: React
 * Native success and fail callbacks, or a single NdCallback with resolve, reject and notify. A
 * shared key/value map carries context objects, and a FrameHost supplies the activity and the
 * frame container. Each outcome method picks the first channel that is present and logs a warning
 * when none is.
 */
package com.nd.android.react.wrapper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.nd.android.react.wrapper.core.b.FrameHost;
import com.nd.android.react.wrapper.core.shell.NdCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.IWebViewContainerListener;

import java.util.Map;

import org.json.JSONObject;

public class JsNativeContext implements INativeContext {
    private Context context;
    /**
     * Calls store into this map object, so the caller that passed it in sees each put; it must be
     * non-null before putContextObject, putContextObjectMap or getValue is used.
     */
    private Map<String, Object> contextObjects;
    private FrameHost host;
    private Callback successCallback, failCallback;
    /**
     * Fallback channel: it is used for success and fail only when the matching React callback is
     * null, and it is the only channel for notify.
     */
    private NdCallback ndCallback;

    public JsNativeContext(Context context, Map<String, Object> contextObjects, FrameHost host,
                           Callback successCallback, Callback failCallback, NdCallback ndCallback) {
        this.context = context;
        this.contextObjects = contextObjects;
        this.host = host;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.ndCallback = ndCallback;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void putContextObject(String key, Object object) {
        contextObjects.put(key, object);
    }

    @Override
    public void putContextObjectMap(Map<String, Object> objectMap) {
        contextObjects.putAll(objectMap);
    }

    @Override
    public Object getValue(String key) {
        return contextObjects.get(key);
    }

    @Override
    public void success(String jsonParamString) {
        // The React callback takes priority: when both successCallback and ndCallback are set,
        // only successCallback.invoke runs and resolve is never called.
        if (successCallback != null) {
            successCallback.invoke(jsonParamString);
        } else if (ndCallback != null) {
            ndCallback.resolve(jsonParamString);
        } else {
            Log.w(this.getClass().getName(), "We call success(" + jsonParamString + "); but the caller have not give us one, checker your caller on js");
        }
    }

    @Override
    public void success(JSONObject jsonParam) {
        // Serializes the object with toString and reuses the string path, so the same callback
        // priority applies.
        success(jsonParam.toString());
    }

    @Override
    public void fail(String jsonParamString) {
        // Same priority as success: failCallback first, then ndCallback.reject, otherwise only a
        // warning is logged.
        if (failCallback != null) {
            failCallback.invoke(jsonParamString);
        } else if (ndCallback != null) {
            ndCallback.reject(jsonParamString);
        } else {
            Log.w(this.getClass().getName(), "We call fail(" + jsonParamString + "); but the caller have not give us one, checker your caller on js");
        }
    }

    @Override
    public void fail(JSONObject jsonParam) {
        fail(jsonParam.toString());
    }

    @Override
    public void notify(JSONObject object) {
        notify(object.toString());
    }

    @Override
    public void notify(String jsonString) {
        // Notify has no React callback channel, so without an NdCallback the progress message is
        // dropped after a warning.
        if (ndCallback != null) {
            ndCallback.notify(jsonString);
        } else {
            Log.w(this.getClass().getName(), "We call notify(" + jsonString + "); but the caller have not give us one, checker your caller on js");
        }
    }
    
    @Deprecated
    @Override
    public void callListener(String jsonParamString) {
        // Kept for older callers; listener calls become notify calls, so they reach only the
        // NdCallback.
        notify(jsonParamString);
    }

    @Deprecated
    @Override
    public void callListener(JSONObject jsonParam) {
        notify(jsonParam);
    }

    @Override
    public IActivityProxy getActivity() {
        if (host == null) {
            return null;
        } else {
            return host;
        }
    }

    @Override
    public IContainerProxy getContainer() {
        // A new proxy is built on each call. Only openFrame does work, and it forwards to the
        // host, so a null host makes openFrame throw. The listener and refresh methods have no
        // effect.
        return new IContainerProxy() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void openFrame(View view, ViewGroup.LayoutParams layoutParams) {
                host.openFrame(view, layoutParams);
            }

            @Override
            public void setContainerListener(IWebViewContainerListener containerListener) {

            }

            @Override
            public void stopContainerRefresh() {

            }

            @Override
            public void setContainerRefreshEnable(boolean enableRefresh) {

            }

            @Override
            public void handleTouchEventFromHtml() {

            }
        };
    }
}
