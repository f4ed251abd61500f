/*
 * Serializable holder for a third-party user ID, access token, refresh token and invalid time. The
 * fields are set once in the private constructor from a ThirdPlatformLoginInfoBuilder and have
 * only getters, so an instance does not change after construction.
 */
package com.nd.uc.thirdLogin.common;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.uc.thirdLogin.platform.LoginInfo;

import java.io.Serializable;

/**
 * 第三方登录凭证
 */
public final class ThirdPlatformLoginInfo implements LoginInfo,Serializable
{
    private static final long serialVersionUID = -2731136783552100949L;

    private String mStrUserID;
    private String mStrAccessToken;
    private long mlInvalidTime;
    private String mStrRefreshToken;

    /**
     * Private, so instances can be created only from within this class, which includes its nested
     * builder.
     */
    private ThirdPlatformLoginInfo(ThirdPlatformLoginInfoBuilder builder)
    {
        mStrUserID = builder.userId;
        mStrAccessToken = builder.accessToken;
        mlInvalidTime = builder.invalidTime;
        mStrRefreshToken = builder.refreshToken;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getUserID()
    {
        return mStrUserID;
    }

    @Override
    public String getAccessToken()
    {
        return mStrAccessToken;
    }

    public long getInvalidTime()
    {
        return mlInvalidTime;
    }

    public String getRefreshToken()
    {
        return mStrRefreshToken;
    }

    public static final class ThirdPlatformLoginInfoBuilder {
        private String userId;
        private String accessToken;
        private long invalidTime;
        private String refreshToken;
    }
}
