/*
 * IThirdLoginParam built by LoginParamBuilder. The constructor copies the builder's app key and
 * platform type once, so changing the builder afterwards does not affect a param that is already
 * built. Only those two values are carried; app secret, redirect URL, scope and extra info always
 * return null.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;

/**
 * 第三方登录参数，由 {@link LoginParamBuilder} 生成
 */
public final class ThirdLoginParam implements IThirdLoginParam {

    private final String mAppKey;
    private final String mPlatformType;

    private ThirdLoginParam(LoginParamBuilder builder) {
        mAppKey = builder.mAppKey;
        mPlatformType = builder.mPlatformType;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAppSecret() {
        return null;
    }

    @Override
    public String getRedirectURL() {
        return null;
    }

    @Override
    public String getScope() {
        return null;
    }

    @Override
    public String getPlatformType() {
        return mPlatformType;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    public static final class LoginParamBuilder {
        private String mAppKey;
        private String mPlatformType;

        public LoginParamBuilder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public LoginParamBuilder setPlatFormType(String platformType) {
            mPlatformType = platformType;
            return this;
        }

        /**
         * Each build makes a new object, so one builder can produce several params; values never
         * set stay null.
         */
        public ThirdLoginParam build() {
            return new ThirdLoginParam(this);
        }
    }
}
