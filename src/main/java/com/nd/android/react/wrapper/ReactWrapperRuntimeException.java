/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.nd.android.react.wrapper;

/**
 * React 包装层的运行时错误（如回调状态不对）
 */
public class ReactWrapperRuntimeException extends RuntimeException {
    public ReactWrapperRuntimeException(String message) {
        super(message);
    }
}
