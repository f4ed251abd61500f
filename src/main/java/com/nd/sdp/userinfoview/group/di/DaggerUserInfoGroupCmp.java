/*
 * Builds the object graph behind UserInfoGroupCmp with Dagger. Builder collects three modules and
 * fills in a default instance for any that was left unset. The constructor then runs initialize
 * once to wire providers and members injectors from those modules. Every provider is wrapped in
 * DoubleCheck, so each binding is created on its first get() and the same instance is returned for
 * the life of this component. The accessors hand out those cached instances, and the inject
 * methods fill fields of objects created elsewhere from the same providers, so injected objects
 * share the logger, context and factory with the accessors.
 */
package com.nd.sdp.userinfoview.group.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.group.IGroupViewManager;
import com.nd.sdp.userinfoview.group.internal.GroupRequestFactory;
import com.nd.sdp.userinfoview.group.internal.GroupRequestFactory$Module_ManagerFactory;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager$Module_ManagerFactory;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager$Module_ManagerImplFactory;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager$MyRequest_MembersInjector;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager_MembersInjector;
import com.nd.sdp.userinfoview.group.internal.UserInfoGroupView;
import com.nd.sdp.userinfoview.group.internal.UserInfoGroupView_MembersInjector;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUserInfoGroupCmp implements UserInfoGroupCmp {
    private Provider<Logger2> getILogProvider;

    private MembersInjector<GroupViewManager> groupViewManagerMembersInjector;

    private MembersInjector<UserInfoGroupView> userInfoGroupViewMembersInjector;

    /**
     * Concrete GroupViewManager from the module's managerImpl binding; within this class it feeds
     * only the UserInfoGroupView injector.
     */
    private Provider<GroupViewManager> managerImplProvider;

    private Provider<IProcessorManager> getIProcessorManagerProvider;

    private MembersInjector<GroupViewManager.MyRequest> myRequestMembersInjector;

    /**
     * Both manager providers come from methods named manager on different modules; this one is
     * backed by GroupViewManager.Module and the next by GroupRequestFactory.Module.
     */
    private Provider<IGroupViewManager> managerProvider;

    private Provider<IGroupRequestFactory> managerProvider2;

    private Provider<Context> getAppContextProvider;

    private Provider<IViewManagerG> managerForGroupProvider;

    /**
     * Private, so the only way in is Builder.build, which guarantees all three modules are
     * non-null before initialize reads them.
     */
    private DaggerUserInfoGroupCmp(Builder builder) {
        assert builder != null;
        initialize(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Same as builder().build() with nothing set, so all three modules are default-constructed.
     */
    public static UserInfoGroupCmp create() {
        return builder().build();
    }

    /**
     * Providers must be assigned before the injectors that take them are created, because the
     * injectors capture the provider references at creation time. For example,
     * groupViewManagerMembersInjector receives getAppContextProvider, managerForGroupProvider,
     * getILogProvider and managerProvider2, so moving it above those assignments would hand it
     * null providers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        this.managerProvider =
                DoubleCheck.provider(
                        GroupViewManager$Module_ManagerFactory.create(builder.module));

        this.getIProcessorManagerProvider =
                DoubleCheck.provider(
                        UserInfoGroupModule_GetIProcessorManagerFactory.create(
                                builder.userInfoGroupModule));

        this.managerProvider2 =
                DoubleCheck.provider(
                        GroupRequestFactory$Module_ManagerFactory.create(builder.module2));

        this.getAppContextProvider =
                DoubleCheck.provider(
                        UserInfoGroupModule_GetAppContextFactory.create(
                                builder.userInfoGroupModule));

        this.managerForGroupProvider =
                DoubleCheck.provider(
                        UserInfoGroupModule_ManagerForGroupFactory.create(
                                builder.userInfoGroupModule));

        this.getILogProvider =
                DoubleCheck.provider(
                        UserInfoGroupModule_GetILogFactory.create(builder.userInfoGroupModule));

        // The injector stores the four providers and calls get() on them only when injectMembers
        // runs, so the singletons are created lazily at injection time.
        this.groupViewManagerMembersInjector =
                GroupViewManager_MembersInjector.create(
                        getAppContextProvider, managerForGroupProvider, getILogProvider, managerProvider2);

        this.managerImplProvider =
                DoubleCheck.provider(
                        GroupViewManager$Module_ManagerImplFactory.create(builder.module));

        // The view receives the concrete manager and the shared logger from the same cached
        // providers the rest of the graph uses.
        this.userInfoGroupViewMembersInjector =
                UserInfoGroupView_MembersInjector.create(managerImplProvider, getILogProvider);

        this.myRequestMembersInjector =
                GroupViewManager$MyRequest_MembersInjector.create(getILogProvider);
    }

    /**
     * The first call creates the manager through the module, and later calls return that same
     * object.
     */
    @Override
    public IGroupViewManager manager() {
        return managerProvider.get();
    }

    @Override
    public IProcessorManager processor() {
        return getIProcessorManagerProvider.get();
    }

    @Override
    public IGroupRequestFactory getDefaultParamsFactory() {
        return managerProvider2.get();
    }

    /**
     * Fills the fields of a GroupViewManager that was constructed outside the graph, using the
     * context, group view manager, logger and request-factory providers.
     */
    @Override
    public void inject(GroupViewManager groupViewManager) {
        groupViewManagerMembersInjector.injectMembers(groupViewManager);
    }

    @Override
    public void inject(UserInfoGroupView userInfoGroupView) {
        userInfoGroupViewMembersInjector.injectMembers(userInfoGroupView);
    }

    /**
     * Only the logger is injected into MyRequest.
     */
    @Override
    public void inject(GroupViewManager.MyRequest myRequest) {
        myRequestMembersInjector.injectMembers(myRequest);
    }

    public static final class Builder {
        private UserInfoGroupModule userInfoGroupModule;

        private GroupViewManager.Module module;

        private GroupRequestFactory.Module module2;

        private Builder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Modules that were never set are replaced with fresh default instances here, so build can
         * be called without configuring anything.
         */
        public UserInfoGroupCmp build() {
            if (userInfoGroupModule == null) {
                this.userInfoGroupModule = new UserInfoGroupModule();
            }
            if (module == null) {
                this.module = new GroupViewManager.Module();
            }
            if (module2 == null) {
                this.module2 = new GroupRequestFactory.Module();
            }
            return new DaggerUserInfoGroupCmp(this);
        }

        /**
         * An explicit null fails right away in checkNotNull, while a module that is never set gets
         * a default in build.
         */
        public Builder userInfoGroupModule(UserInfoGroupModule userInfoGroupModule) {
            this.userInfoGroupModule = Preconditions.checkNotNull(userInfoGroupModule);
            return this;
        }

        public Builder module(GroupViewManager.Module module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Overloaded on the parameter type; this version stores into module2, which backs the
         * request-factory binding.
         */
        public Builder module(GroupRequestFactory.Module module) {
            this.module2 = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
