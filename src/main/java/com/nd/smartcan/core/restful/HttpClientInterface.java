package com.nd.smartcan.core.restful;

/**
 * 可放入 PendingRequest 队列的 HTTP 请求：方法、URL、请求体，以及发送
 */
public interface HttpClientInterface {

    /** 发送请求，成功返回 true */
    boolean execute();

    boolean hasError();

    String getUrl();

    String getMethod();

    String getPostFields();

    void setMethod(String method);
}
