/*
 * Supplies the component's global dependencies, each taken from an outside singleton rather than
 * built here: the application context, the SDK operator, the cache lifetime and a logger. Scoped
 * providers are cached per component; the unscoped duration is not.
 */
package com.nd.sdp.userinfoview.single.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.ent.LoggerFactory;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.di.InvalidDuration;
import com.nd.sdp.userinfoview.single.BuildConfig;
import com.nd.smartcan.appfactory.AppFactory;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * UIV 全局依赖
 */
@dagger.Module
public class UserInfoViewModule {

    public UserInfoViewModule() {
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

    @Singleton
    @Provides
    IUIVSOperator operator() {
        return Dagger.instance.getSDKCmp().operator();
    }

    @InvalidDuration
    @Provides
    public long getInvalidDuration() {
        return UIVSInstance.instance().getCacheExpirationSecond();
    }

    @Singleton
    @Provides
    public Logger2 getILog() {
        // The logger is named after BuildConfig's package and tagged UIVCS; singleton scope keeps
        // one logger per component.
        return LoggerFactory.getInstance().getLogger(BuildConfig.class.getPackage().getName(),
                "UIVCS", LoggerFactory.getBuildType("master"));
    }
}
