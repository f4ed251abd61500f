/*
 * Supplies bindings the group component takes from outside this package: the application context
 * from AppFactory, the group view manager from the single-view component, a logger and the SDK's
 * processor manager. Each method is @Singleton, and the component wraps its factory in
 * DoubleCheck, so within one component each method runs at most once.
 */
package com.nd.sdp.userinfoview.group.di;

import android.content.Context;

import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.BuildConfig;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.smartcan.appfactory.AppFactory;

import dagger.Provides;

import javax.inject.Singleton;

@SuppressWarnings("WeakerAccess")
@dagger.Module
public class UserInfoGroupModule {
    public UserInfoGroupModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @AppContext
    @Provides
    @Singleton
    public Context getAppContext() {
        return AppFactory.instance().getApplicationContext();
    }

    @Provides
    @Singleton
    IViewManagerG managerForGroup() {
        // Reads whatever component UserInfoViewDagger.instance holds at the moment of first use,
        // so that holder must already be set up before anything here is injected.
        return UserInfoViewDagger.instance.getUserInfoViewCmp().managerForGroup();
    }

    @Provides
    @Singleton
    public Logger2 getILog() {
        // The logger is named after the package of this module's BuildConfig and is tagged
        // "UIVCG".
        return LoggerFactory.getInstance()
                .getLogger(BuildConfig.class.getPackage().getName(), "UIVCG", LoggerFactory.getBuildType("master"));
    }

    @Provides
    @Singleton
    public IProcessorManager getIProcessorManager() {
        return Dagger.instance.getSDKCmp().processor();
    }
}
