/*
 * Wraps an authentication-SDK user so callers can handle it as the common User type.
 */
package com.nd.sdp.uc.sdk.impl.auth;

import com.nd.sdp.uc.sdk.User;

/**
 * 授权 SDK（UC v1.0）用户的包装
 */
public class UserImpl implements User {

    private final com.nd.uc.authentication.model.User mUser;

    public UserImpl(com.nd.uc.authentication.model.User user) {
        mUser = user;
    }
}
