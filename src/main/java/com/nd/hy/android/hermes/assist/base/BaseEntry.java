package com.nd.hy.android.hermes.assist.base;

/**
 * The envelope of a server answer: a code (0 for success), a message and the data.
 */
public class BaseEntry<T> {

    private int code;
    private String message;
    private T data;

    public T getData() {
        return data;
    }

    /** The data, or the server's message as an error when the code is not 0. */
    public T getDataOrError() {
        throwRuntimeExceptionIfError();
        return data;
    }

    public void throwRuntimeExceptionIfError() {
        if (code != 0) {
            throw new IllegalStateException(message);
        }
    }
}
