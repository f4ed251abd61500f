package com.nd.smartcan.webview.outerInterface;

import java.io.InputStream;

/**
 * Stand-in for the maker's web-view library: the answer of a request interceptor (whether the
 * request is intercepted, and the content to return instead).
 */
public interface IHttpRequestInterceptionBean {
    boolean isInterception();

    InputStream getInterceptionInputStream();
}
