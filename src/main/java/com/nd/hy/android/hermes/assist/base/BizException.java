/*
 * Unchecked exception that carries the server's rejection message up to the caller.
 */
package com.nd.hy.android.hermes.assist.base;

/**
 * 业务异常：服务端拒绝了请求。
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
