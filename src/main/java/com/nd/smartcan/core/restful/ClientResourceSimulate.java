/*
 * Overrides handleRequest so it sends nothing and only stores the headers that prepareHeaders
 * builds for the given method.
 */
package com.nd.smartcan.core.restful;

import java.util.Map;

/**
 * 模拟的 ClientResource：handleRequest 不发送请求，只按真实请求的规则得出请求头
 * （User-Agent、X-B3 trace、BeforeSendHandler 给出的鉴权等），之后由 getHeader 取得。
 */
public class ClientResourceSimulate extends ClientResource {

    public ClientResourceSimulate(String url) {
        super(url);
    }

    @Override
    public void handleRequest(int method, boolean notify) throws ResourceException {
        // Each prepared name and value pair goes through addHeader, where getHeader can read it
        // later.
        for (Map.Entry<String, String> e : prepareHeaders(method).entrySet()) {
            addHeader(e.getKey(), e.getValue());
        }
    }
}
