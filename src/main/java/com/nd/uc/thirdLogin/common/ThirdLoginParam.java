/*
 * Serializable login parameters for one third-party platform, built with ThirdLoginParamBuilder
 * and still mutable afterward through setters. The builder sets the app key, platform type, app
 * secret and extra info. build leaves the redirect URL and scope null; only their setters can fill
 * them later. ThirdLoginManager uses getPlatformType to pick the factory.
 */
package com.nd.uc.thirdLogin.common;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.uc.thirdLogin.platform.LoginParam;

import java.io.Serializable;

/**
 * 第三方登录参数
 */
public final class ThirdLoginParam implements LoginParam, Serializable
{
    /**
     * A fixed ID keeps earlier serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -7466650965135996852L;

    private String mstrAppKey;
    private String mstrRedirectURL;
    private String mstrScope;
    private String mstrThirdPlatFormType;
    private String mstrAppSecret;
    private String mExtraInfo;  //额外信息

    /**
     * Copies the builder's current values, so later builder calls do not affect this object, and
     * one builder can produce several params.
     */
    public ThirdLoginParam(ThirdLoginParamBuilder builder) {
        mstrAppKey = builder.appKey;
        mstrRedirectURL =builder.redirectURL;
        mstrScope = builder.scope;
        mstrThirdPlatFormType = builder.platformType;
        mstrAppSecret = builder.appSecret;
        mExtraInfo = builder.extraInfo;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getAppKey() {
        return mstrAppKey;
    }
    public String getRedirectURL() {
        return mstrRedirectURL;
    }
    public String getScope() {
        return mstrScope;
    }
    @Override
    public String getPlatformType() {
        return mstrThirdPlatFormType;
    }
    public String getAppSecret() {
        return mstrAppSecret;
    }

    @Override
    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setAppKey(String mstrAppKey) {
        this.mstrAppKey = mstrAppKey;
    }

    /**
     * This is the only way to give a param a redirect URL, since the builder has no method for it.
     */
    public void setRedirectURL(String mstrRedirectURL) {
        this.mstrRedirectURL = mstrRedirectURL;
    }

    public void setScope(String mstrScope) {
        this.mstrScope = mstrScope;
    }

    /**
     * Changes the value getPlatformType returns, and so which factory ThirdLoginManager selects
     * for this param.
     */
    public void setThirdPlatFormType(String mstrThirdPlatFormType) {
        this.mstrThirdPlatFormType = mstrThirdPlatFormType;
    }

    public void setAppSecret(String mstrAppSecret) {
        this.mstrAppSecret = mstrAppSecret;
    }

    public void setExtraInfo(String mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    /**
     * Builder模式
     */
    public static final class ThirdLoginParamBuilder {
        private String appKey;
        private String redirectURL;
        private String scope;
        private String platformType;
        private String appSecret;
        private String extraInfo;  //额外信息

        public ThirdLoginParamBuilder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ThirdLoginParamBuilder  appKey(String val) {
            appKey = val;
            return this;
        }
        public ThirdLoginParamBuilder  platformType(String val) {
            platformType = val;
            return this;
        }

        public ThirdLoginParamBuilder  appSecret(String val) {
            appSecret = val;
            return this;
        }

        public ThirdLoginParamBuilder  extraInfo(String val) {
            extraInfo = val;
            return this;
        }

        /**
         * Each call returns a new instance, and any field not set on the builder stays null.
         */
        public   ThirdLoginParam  build(){
            return new ThirdLoginParam(this);
        }
    }

}
