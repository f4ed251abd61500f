/*
 * The three outcomes of a login or third-party bind call.
 */
package com.nd.sdp.uc.sdk;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void onSuccess();

    void onCanceled();

    void onFailed(ResourceException e);
}
