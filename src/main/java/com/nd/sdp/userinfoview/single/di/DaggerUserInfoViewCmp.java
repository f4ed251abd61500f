/*
 * Implements the UserInfoViewCmp component by wiring module factories into providers and member
 * injectors once, at construction. The Builder supplies a default instance for any of the five
 * modules left unset. The constructor then calls initialize, which wraps each module factory in
 * DoubleCheck so every provider hands out one shared instance per component. Accessor methods
 * return those shared instances. Each inject method fills the fields of an object created
 * elsewhere from the same providers, so injected objects share the same logger, buffer, operator
 * and context instances.
 */
package com.nd.sdp.userinfoview.single.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.single.IUserInfoViewManager;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.for_group.ViewManagerG;
import com.nd.sdp.userinfoview.single.for_group.ViewManagerG$Module_VFactory;
import com.nd.sdp.userinfoview.single.for_group.ViewManagerG_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.buffer.Buffer;
import com.nd.sdp.userinfoview.single.internal.buffer.Buffer$Module_BufferFactory;
import com.nd.sdp.userinfoview.single.internal.buffer.Buffer_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.buffer.IBuffer;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageFetcher;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageFetcher_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageGlideModule;
import com.nd.sdp.userinfoview.single.internal.image.DentryImageGlideModule_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.view.IUserInfoViewManagerInternal;
import com.nd.sdp.userinfoview.single.internal.view.ViewImpl;
import com.nd.sdp.userinfoview.single.internal.view.ViewImpl_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.view.ViewManager;
import com.nd.sdp.userinfoview.single.internal.view.ViewManager$Module_ManagerFactory;
import com.nd.sdp.userinfoview.single.internal.view.ViewManager$Module_ManagerInternalFactory;
import com.nd.sdp.userinfoview.single.internal.view.ViewManager_MembersInjector;
import com.nd.sdp.userinfoview.single.internal.view.types.Factory;
import com.nd.sdp.userinfoview.single.internal.view.types.Factory$Module_FactoryFactory;
import com.nd.sdp.userinfoview.single.internal.view.types.IFactory;
import com.nd.sdp.userinfoview.single.internal.view.types.ParticleName;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUserInfoViewCmp implements UserInfoViewCmp {
    /**
     * Scoped providers: each is assigned in initialize and keeps its first result, so repeated get
     * calls return the same object.
     */
    private Provider<Context> getAppContextProvider;
    private Provider<IViewManagerG> vProvider;
    private Provider<IBuffer> bufferProvider;
    private Provider<IUIVSOperator> operatorProvider;
    private Provider<Logger2> getILogProvider;
    /**
     * Member injectors hold the scoped providers they need and pull from them each time
     * injectMembers runs.
     */
    private MembersInjector<ViewManager> viewManagerMembersInjector;
    private Provider<IUserInfoViewManagerInternal> managerInternalProvider;
    private Provider<IFactory> factoryProvider;
    private MembersInjector<ViewImpl> viewImplMembersInjector;
    private Provider<IUserInfoViewManager> managerProvider;
    private MembersInjector<DentryImageFetcher> dentryImageFetcherMembersInjector;
    private MembersInjector<ViewManagerG> viewManagerGMembersInjector;
    private MembersInjector<Buffer> bufferMembersInjector;
    private MembersInjector<DentryImageGlideModule> dentryImageGlideModuleMembersInjector;

    private DaggerUserInfoViewCmp(Builder builder) {
        assert builder != null;
        // Every provider and injector field starts null and is set only here, so initialize must
        // finish before any accessor or inject call.
        initialize(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shortcut for a component that uses the default instance of every module.
     */
    public static UserInfoViewCmp create() {
        return builder().build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Order matters where a later line reads an earlier field. The four providers passed to
        // viewManagerMembersInjector, managerInternalProvider and factoryProvider for
        // viewImplMembersInjector, and vProvider for bufferMembersInjector must already be
        // assigned, or the injectors would capture null.
        this.getAppContextProvider = DoubleCheck.provider(UserInfoViewModule_GetAppContextFactory.create(builder.userInfoViewModule));

        // manager and managerInternal both come from the ViewManager module but sit in separate
        // DoubleCheck providers, each keeping its own single result.
        this.managerProvider = DoubleCheck.provider(ViewManager$Module_ManagerFactory.create(builder.module));

        this.vProvider = DoubleCheck.provider(ViewManagerG$Module_VFactory.create(builder.module2));

        this.getILogProvider = DoubleCheck.provider(UserInfoViewModule_GetILogFactory.create(builder.userInfoViewModule));

        this.bufferProvider = DoubleCheck.provider(Buffer$Module_BufferFactory.create(builder.module3));

        this.operatorProvider = DoubleCheck.provider(UserInfoViewModule_OperatorFactory.create(builder.userInfoViewModule));

        this.viewManagerMembersInjector = ViewManager_MembersInjector.create(getILogProvider, bufferProvider, getAppContextProvider, operatorProvider);

        this.managerInternalProvider = DoubleCheck.provider(ViewManager$Module_ManagerInternalFactory.create(builder.module));

        this.factoryProvider = DoubleCheck.provider(Factory$Module_FactoryFactory.create(builder.module4));

        this.viewImplMembersInjector = ViewImpl_MembersInjector.create(managerInternalProvider, factoryProvider);

        this.dentryImageFetcherMembersInjector = DentryImageFetcher_MembersInjector.create(getILogProvider);

        this.viewManagerGMembersInjector = ViewManagerG_MembersInjector.create(getILogProvider, factoryProvider, bufferProvider, operatorProvider);

        // Buffer takes the widest set of dependencies: logger, operator, the internal manager, the
        // group manager and the application context.
        this.bufferMembersInjector = Buffer_MembersInjector.create(getILogProvider, operatorProvider, managerInternalProvider, vProvider, getAppContextProvider);

        this.dentryImageGlideModuleMembersInjector = DentryImageGlideModule_MembersInjector.create(getILogProvider);
    }

    @Override
    public Context getAppContext() {
        // The first call runs the module's getAppContext through the factory's null check; later
        // calls return the cached Context.
        return getAppContextProvider.get();
    }

    @Override
    public IUserInfoViewManager manager() {
        return managerProvider.get();
    }

    @Override
    public IViewManagerG managerForGroup() {
        return vProvider.get();
    }

    @Override
    public Logger2 iLog() {
        return getILogProvider.get();
    }

    @Override
    public void inject(ViewManager viewManager) {
        viewManagerMembersInjector.injectMembers(viewManager);
    }

    @Override
    public void inject(ViewImpl view) {
        viewImplMembersInjector.injectMembers(view);
    }

    @Override
    public void inject(DentryImageFetcher dentryImageFetcher) {
        dentryImageFetcherMembersInjector.injectMembers(dentryImageFetcher);
    }

    @Override
    public void inject(ParticleName particleName) {
        // Uses the library's no-op injector, so the passed object is left unchanged.
        MembersInjectors.noOp().injectMembers(particleName);
    }

    @Override
    public void inject(ViewManagerG viewManagerG) {
        viewManagerGMembersInjector.injectMembers(viewManagerG);
    }

    @Override
    public void inject(Buffer buffer) {
        bufferMembersInjector.injectMembers(buffer);
    }

    @Override
    public void inject(DentryImageGlideModule dentryImageGlideModule) {
        dentryImageGlideModuleMembersInjector.injectMembers(dentryImageGlideModule);
    }

    /**
     * Holds optional module instances. The module setter is overloaded by parameter type, and each
     * setter rejects null through Preconditions.checkNotNull.
     */
    public static final class Builder {
        private UserInfoViewModule userInfoViewModule;
        private ViewManager.Module module;
        private ViewManagerG.Module module2;
        private Buffer.Module module3;
        private Factory.Module module4;

        private Builder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public UserInfoViewCmp build() {
            // Unset modules get a default instance here, so initialize never sees a null module.
            // Calling build twice creates two independent components with separate singletons.
            if (userInfoViewModule == null) {
                this.userInfoViewModule = new UserInfoViewModule();
            }
            if (module == null) {
                this.module = new ViewManager.Module();
            }
            if (module2 == null) {
                this.module2 = new ViewManagerG.Module();
            }
            if (module3 == null) {
                this.module3 = new Buffer.Module();
            }
            if (module4 == null) {
                this.module4 = new Factory.Module();
            }
            return new DaggerUserInfoViewCmp(this);
        }

        public Builder userInfoViewModule(UserInfoViewModule userInfoViewModule) {
            this.userInfoViewModule = Preconditions.checkNotNull(userInfoViewModule);
            return this;
        }

        /**
         * The overload is chosen by the argument's static type; this one fills module3, the Buffer
         * module slot.
         */
        public Builder module(Buffer.Module module) {
            this.module3 = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder module(ViewManager.Module module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder module(Factory.Module module) {
            this.module4 = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder module(ViewManagerG.Module module) {
            this.module2 = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
