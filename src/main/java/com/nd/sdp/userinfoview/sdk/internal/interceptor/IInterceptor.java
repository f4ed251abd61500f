/*
 * Contract for skipping a component's requests and for recording HTTP failures against a
 * component.
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import com.nd.smartcan.frame.exception.DaoException;

public interface IInterceptor {
    boolean shouldIntercept(String component);

    void addHttpException(String component, DaoException e);
}
