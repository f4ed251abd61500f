/*
 * Checked base exception of the framework that carries only a detail message.
 */
package com.nd.smartcan.frame.exception;

/**
 * 框架异常的基类
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseException(String detailMessage) {
        super(detailMessage);
    }
}
