package com.nd.smartcan.datalayer.exception;

/**
 * Stand-in for the maker's data-layer library class of the same name: an error of a data
 * source, with a numeric code (21: the request failed or needs login) and the exception that
 * caused it.
 */
public class SdkException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;
    private final Exception mException;

    public SdkException(int code, String message) {
        this(code, message, null);
    }

    public SdkException(int code, String message, Exception exception) {
        super(message, exception);
        this.code = code;
        mException = exception;
    }

    public int getCode() {
        return code;
    }

    public Exception getException() {
        return mException;
    }
}
