/*
 * A Status subclass that adds named instances for outcomes that come from the local network layer
 * rather than from the server, next to HTTP codes. The message accessors read and write the Status
 * description.
 */
package com.nd.smartcan.core.restful;

/**
 * HTTP状态码以及本地错误码（连接失败、超时、拦截），带可修改的说明
 */
public class ResponseStatus extends Status {

    /**
     * Code 0 stands for a host that could not be resolved, as when there is no network.
     */
    public static final ResponseStatus UNKNOWN_HOST = new ResponseStatus(0, "没有网络抛出unknownhost的情况");
    public static final ResponseStatus UNPROCESSABLE_ENTITY = new ResponseStatus(422, "Unprocessable Entity");
    /**
     * Local codes from 1000 up lie outside the HTTP status range of 100–599, so they cannot clash
     * with a server's status.
     */
    public static final ResponseStatus CONNECTION_UNKNOWN = new ResponseStatus(1000, "网络连接未知错误");
    public static final ResponseStatus CONNECTION_FAILED = new ResponseStatus(1001, "网络连接失败");
    public static final ResponseStatus CONNECTION_TIMEOUT = new ResponseStatus(1002, "网络连接超时");
    public static final ResponseStatus INTERCEPTOR_TERMINATED = new ResponseStatus(1101, "请求拦截器终止请求");

    public ResponseStatus(int code) {
        super(code);
    }

    public ResponseStatus(int code, String message) {
        super(code, message);
    }

    public String getMessage() {
        return getDescription();
    }

    public void setMessage(String message) {
        setDescription(message);
    }
}
