/*
 * Unchecked exception shaped like UIVException but a separate type, so a handler catching
 * UIVException does not catch it. ProcessorManager throws it when a processor fails.
 */
package com.nd.sdp.userinfoview.sdk;

import com.nd.sdp.imapp.fix.Hack;

/**
 * UserInfoView的异常类，不应该被捕获
 */
public class UIVUnCatchableException extends RuntimeException {
    private final Throwable mCause;

    public UIVUnCatchableException() {
        mCause = null;
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UIVUnCatchableException(String detailMessage) {
        super(detailMessage);
        mCause = null;
    }

    public UIVUnCatchableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mCause = throwable;
    }

    public UIVUnCatchableException(Throwable throwable) {
        super(throwable);
        mCause = throwable;
    }

    /**
     * Reports the stored cause, which is null when the exception was built without one.
     */
    @Override
    public Throwable getCause() {
        return mCause;
    }
}
