/*
 * A queued request that keeps the URI, path params, body text and method, and builds a
 * ClientResource only when execute or getUrl runs. execute maps the method to the matching
 * ClientResource call, records the outcome in mError for hasError, and logs failures instead of
 * throwing.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.language.JsonData;

import java.io.IOException;
import java.util.Map;

/**
 * 由 ClientResource 发送的可排队请求：URL、查询参数、JSON 请求体与方法
 */
public class HttpClientInterfaceImpl implements HttpClientInterface {

    private static final String TAG = "HttpClientInterfaceImpl";

    private final String mUri;
    private Map<String, Object> mParams;
    private String mBody = "";
    private String mMethod = "POST";
    private boolean mError;

    public HttpClientInterfaceImpl(String uri) {
        mUri = uri;
    }

    public void addParams(Map<String, Object> params) {
        mParams = params;
    }

    public void setBody(Object body) {
        // A string is used as the body as is, and null becomes an empty string; any other object
        // is serialised to JSON.
        if (body == null || body instanceof String) {
            mBody = body == null ? "" : (String) body;
            return;
        }
        try {
            mBody = JsonData.getMapper().writeValueAsString(body);
        } catch (IOException e) {
            // On failure the exception is rethrown unchecked and the previous body stays
            // unchanged.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A fresh resource is built on each call, so params or a body set later are picked up by the
     * next execute or getUrl.
     */
    private ClientResource resource() {
        ClientResource cr = new ClientResource(mUri);
        cr.addPathParams(mParams);
        cr.setStringBody(mBody);
        return cr;
    }

    @Override
    public boolean execute() {
        ClientResource cr = resource();
        try {
            // Comparison ignores case; any method not matched here, including null or "POST", is
            // sent as POST.
            if ("PUT".equalsIgnoreCase(mMethod)) {
                cr.put();
            } else if ("PATCH".equalsIgnoreCase(mMethod)) {
                cr.patch();
            } else if ("DELETE".equalsIgnoreCase(mMethod)) {
                cr.delete();
            } else if ("GET".equalsIgnoreCase(mMethod)) {
                cr.get();
            } else {
                cr.post();
            }
            mError = false;
        } catch (ResourceException e) {
            LogDelegate.logWarning(TAG, "execute failed: " + e.getMessage());
            mError = true;
        }
        return !mError;
    }

    @Override
    public boolean hasError() {
        return mError;
    }

    @Override
    public String getUrl() {
        return resource().buildUrl();
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getPostFields() {
        return mBody;
    }

    @Override
    public void setMethod(String method) {
        mMethod = method;
    }
}
