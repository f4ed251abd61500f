/*
 * IThirdPlatformLoginInfo built by LoginInfoBuilder that carries only a user id and an access
 * token, copied from the builder at build time. getInvalidTime always reports 0 and
 * getRefreshToken always returns null, whatever the builder held.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;

/**
 * 第三方平台授权结果（用户 id 与访问令牌），由 {@link LoginInfoBuilder} 生成
 */
public final class ThirdPlatformLoginInfo implements IThirdPlatformLoginInfo {

    private final String mUserId;
    private final String mAccessToken;

    private ThirdPlatformLoginInfo(LoginInfoBuilder builder) {
        mUserId = builder.mUserId;
        mAccessToken = builder.mAccessToken;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public long getInvalidTime() {
        return 0;
    }

    @Override
    public String getUserID() {
        return mUserId;
    }

    @Override
    public String getRefreshToken() {
        return null;
    }

    public static final class LoginInfoBuilder {
        private String mUserId;
        private String mAccessToken;

        public LoginInfoBuilder setUserID(String userId) {
            mUserId = userId;
            return this;
        }

        public LoginInfoBuilder setAccessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        /**
         * Returns a new info holding the builder's current values on each call; values never set
         * stay null.
         */
        public ThirdPlatformLoginInfo build() {
            return new ThirdPlatformLoginInfo(this);
        }
    }
}
