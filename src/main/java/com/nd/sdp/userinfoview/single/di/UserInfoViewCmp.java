/*
 * Declares the single-instance component: the shared objects callers can fetch (application
 * context, the user-info view manager, its group-chat variant and the logger) and the classes
 * whose fields inject can fill. The listed modules supply these objects, and @Singleton lets
 * scoped providers keep one instance per component.
 */
package com.nd.sdp.userinfoview.single.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.single.IUserInfoViewManager;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.for_group.ViewManagerG;
import com.nd.sdp.userinfoview.single.internal.buffer.Buffer;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageFetcher;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageGlideModule;
import com.nd.sdp.userinfoview.single.internal.view.ViewImpl;
import com.nd.sdp.userinfoview.single.internal.view.ViewManager;
import com.nd.sdp.userinfoview.single.internal.view.types.Factory;
import com.nd.sdp.userinfoview.single.internal.view.types.ParticleName;

import dagger.Component;

import javax.inject.Singleton;

/**
 * 单例UIV
 */
@Singleton
@Component(modules = {UserInfoViewModule.class, Buffer.Module.class, ViewManager.Module.class,
        Factory.Module.class, ViewManagerG.Module.class})
public interface UserInfoViewCmp {
    // The @AppContext qualifier matches the one on the module's provider, so this resolves to the
    // application context.
    @AppContext
    Context getAppContext();

    /**
     * 获取单例UIV的实例
     */
    IUserInfoViewManager manager();

    /**
     * 获取单例UIV的群聊版实例
     */
    IViewManagerG managerForGroup();

    Logger2 iLog();

    // Each inject overload fills the fields of an object that already exists; callers pass
    // instances they created themselves.
    void inject(ViewManager viewManager);

    void inject(ViewImpl view);

    void inject(DentryImageFetcher dentryImageFetcher);

    void inject(ParticleName particleName);

    void inject(ViewManagerG viewManagerG);

    void inject(Buffer buffer);

    void inject(DentryImageGlideModule dentryImageGlideModule);
}
