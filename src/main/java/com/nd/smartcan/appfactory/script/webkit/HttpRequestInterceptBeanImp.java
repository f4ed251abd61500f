/*
 * Holds the web view's answer for one HTTP request: whether it is intercepted and which stream
 * supplies the response body. Both values are fixed by the constructor, and there are no setters.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;

import java.io.InputStream;

public final class HttpRequestInterceptBeanImp implements IHttpRequestInterceptionBean {

    private boolean isIntercept = false;

    private InputStream inputStream = null;

    public HttpRequestInterceptBeanImp(boolean isIntercept, InputStream inputStream) {
        this.isIntercept = isIntercept;
        this.inputStream = inputStream;
    }

    @Override
    public boolean isInterception() {

        return isIntercept;
    }

    @Override
    public InputStream getInterceptionInputStream() {
        return inputStream;
    }

}
