package com.nd.module_im.im.exception;

/**
 * An error of the IM pages that is reported to the log service.
 */
public class ReportableException extends Exception {
    public ReportableException(Throwable cause) {
        super(cause);
    }
}
