package com.nd.smartcan.core.security;

/**
 * HTTP 请求的描述
 */
public interface Request {

    /**
     * 返回HTTP请求的Method
     */
    int getType();

    /**
     * 设置请求的 Header 信息
     *
     * @param secName 头名称
     * @param secVal 头的值
     */
    void setHeader(String secName, String secVal);

    /**
     * 返回http请求的Url
     */
    String getUrl();

    /**
     * 返回http请求的Body
     */
    String getBody();
}
