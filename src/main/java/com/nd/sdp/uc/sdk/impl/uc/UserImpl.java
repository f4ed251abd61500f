/*
 * Wraps an accountclient user so callers can handle it as the common User type.
 */
package com.nd.sdp.uc.sdk.impl.uc;

import com.nd.sdp.uc.sdk.User;

/**
 * accountclient 用户的包装
 */
public class UserImpl implements User {

    private final com.nd.smartcan.accountclient.core.User mUser;

    public UserImpl(com.nd.smartcan.accountclient.core.User user) {
        mUser = user;
    }
}
