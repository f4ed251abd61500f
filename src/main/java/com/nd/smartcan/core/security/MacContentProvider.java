package com.nd.smartcan.core.security;

/**
 * mac内容提供者
 */
public interface MacContentProvider {

    /**
     *
     * MAC信息的接口
     *
     * @param request 请求的描述, 包括 type, url，body
     * @param isPost  是否为Post请求
     * @return mac 信息
     */
    String getMACContent(Request request, boolean isPost);

}
