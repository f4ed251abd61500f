/*
 * Unchecked exception for SDK errors. It stores its own cause field and returns it from getCause,
 * so the constructors without a cause report null.
 */
package com.nd.sdp.userinfoview.sdk;

import com.nd.sdp.imapp.fix.Hack;

/**
 * UserInfoView的异常类
 */
public class UIVException extends RuntimeException {
    private final Throwable mCause;

    public UIVException() {
        mCause = null;
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UIVException(String detailMessage) {
        super(detailMessage);
        mCause = null;
    }

    public UIVException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mCause = throwable;
    }

    public UIVException(Throwable throwable) {
        super(throwable);
        mCause = throwable;
    }

    /**
     * Returns the field set by the constructor instead of the superclass's cause.
     */
    @Override
    public Throwable getCause() {
        return mCause;
    }
}
