/*
 * A request that can also list the headers already set on it, for handlers that must read them
 * before sending.
 */
package com.nd.smartcan.core.security;

import org.apache.http.Header;

import java.util.List;

/**
 * 可读取已设置请求头的请求
 */
public interface IExtendedRequestDelegate extends IRequestDelegate {

    List<Header> getHeaders();
}
