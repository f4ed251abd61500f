package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 错误回调接口
 *
 */
public interface ErrorHandler {

    /**
     * 处理请求出错
     *
     * @param request 请求对象，包括 type，url，body
     * @param exception 出错时抛出的异常，其 getStatus() 可以判断正在处理的错误码
     * @return 值为 0 ，表示不处理该错误码，值为 1，表示处理该错误码
     */
    int handle(Request request, ResourceException exception);

}
