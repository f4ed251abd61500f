/*
 * Dagger module with the SDK-wide bindings. The application context and logger are singletons. The
 * current uid and cache duration are unscoped, so they are read again on every injection and
 * follow sign-in and configuration changes.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.ent.LoggerFactory;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.BuildConfig;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import javax.inject.Singleton;

import dagger.Provides;

/**
 * SDK 全局依赖
 */
@dagger.Module
public class DIModule {

    public DIModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @AppContext
    @Singleton
    @Provides
    public Context getAppContext() {
        return AppFactory.instance().getApplicationContext();
    }

    @CurrentUid
    @Provides
    public long getCurrentUid() {
        // Asks UCManager each time it is called, so a user switch is reflected in later
        // injections.
        return UCManager.getInstance().getCurrentUserId();
    }

    @Singleton
    @Provides
    public Logger2 getILog() {
        // Tags the logger with the SDK's package name and a build type derived from the build
        // branch.
        return LoggerFactory.getInstance().getLogger(BuildConfig.class.getPackage().getName(),
                "UIVS", LoggerFactory.getBuildType(BuildConfig.mSdpBuildBranch));
    }

    @InvalidDuration
    @Provides
    public long getInvalidDuration() {
        // Reads the duration from the shared UIVSInstance on each call, not from a stored copy.
        return UIVSInstance.instance().getCacheExpirationSecond();
    }
}
