package com.nd.smartcan.core.security;

/**
 * 发送中的请求：方法、主机、路径，以及设置请求头
 */
public interface IRequestDelegate {

    /** 方法代码（0 GET，1 POST，2 PUT，3 DELETE，7 PATCH） */
    int getMethod();

    void setRequestHead(String key, String value);

    String getHost();

    /** 主机之后的部分（路径与查询） */
    String getURI();
}
