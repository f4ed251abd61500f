/*
 * Builds the SDK's object graph. A Builder collects one instance of each module and fills any
 * unset module with a default. The private constructor then turns those modules into providers and
 * members injectors in initialize. Most bindings are wrapped in DoubleCheck.provider, so each is
 * created on its first get() and then shared by every caller of this component. The accessors hand
 * out provider values, and each inject overload fills the fields of an object that was constructed
 * elsewhere, using those shared providers.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.ProcessorManager;
import com.nd.sdp.userinfoview.sdk.internal.ProcessorManager$Module_ProcessorFactory;
import com.nd.sdp.userinfoview.sdk.internal.ProcessorManager_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.UIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.UIVSOperator$Module_GetIUIVSOperatorFactory;
import com.nd.sdp.userinfoview.sdk.internal.UIVSOperator_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.cache.CacheDao;
import com.nd.sdp.userinfoview.sdk.internal.cache.CacheDao$Module_DbDaoFactory;
import com.nd.sdp.userinfoview.sdk.internal.cache.CacheDao_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.dao.UserInfoViewDao;
import com.nd.sdp.userinfoview.sdk.internal.dao.UserInfoViewDao_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.db.DbDao;
import com.nd.sdp.userinfoview.sdk.internal.db.DbDao$Module_DbDaoFactory;
import com.nd.sdp.userinfoview.sdk.internal.db.DbHandler;
import com.nd.sdp.userinfoview.sdk.internal.db.DbHandler_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.db.DbHelper_Factory;
import com.nd.sdp.userinfoview.sdk.internal.db.IDbDao;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.IInterceptor;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.Interceptor;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.Interceptor$Module_InterceptorFactory;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.Interceptor_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.name.INameCache;
import com.nd.sdp.userinfoview.sdk.internal.name.NameCache;
import com.nd.sdp.userinfoview.sdk.internal.name.NameCache$Module_CacheFactory;
import com.nd.sdp.userinfoview.sdk.internal.name.NameCache_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.provider.CacheProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.CacheProvider_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.provider.DbProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.DbProvider_MembersInjector;
import com.nd.sdp.userinfoview.sdk.internal.provider.NetProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.NetProvider_MembersInjector;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * One instance owns one set of DoubleCheck-cached objects, so two components built separately each
 * hold their own copies.
 */
public final class DaggerSDKCmp implements SDKCmp {
  private Provider<Context> getAppContextProvider;

  /**
   * Not wrapped in DoubleCheck, so no uid value is kept here between calls.
   */
  private Provider<Long> getCurrentUidProvider;

  private Provider<IUIVSOperator> getIUIVSOperatorProvider;

  private Provider<Logger2> getILogProvider;

  /**
   * Used by the UIVSOperator and NameCache injectors; like the uid provider, no value is cached
   * here.
   */
  private Provider<Long> getInvalidDurationProvider;

  /**
   * Supplies IDbDao from DbDao.Module, while the similarly named dbDaoProvider2 supplies ICacheDao
   * from CacheDao.Module; DbProvider and NetProvider receive both.
   */
  private Provider<IDbDao> dbDaoProvider;

  private Provider<ICacheDao> dbDaoProvider2;

  private MembersInjector<DbProvider> dbProviderMembersInjector;

  private Provider<IProcessorManager> processorProvider;

  private Provider<IInterceptor> interceptorProvider;

  private Provider<INameCache> cacheProvider;

  private MembersInjector<NetProvider> netProviderMembersInjector;

  /**
   * Raw Provider type, built from the app context with a no-op members injector and not wrapped in
   * DoubleCheck, so nothing here caches the helper between DbHandler injections.
   */
  private Provider dbHelperProvider;

  private MembersInjector<DbHandler> dbHandlerMembersInjector;

  private MembersInjector<CacheProvider> cacheProviderMembersInjector;

  private MembersInjector<UserInfoViewDao> userInfoViewDaoMembersInjector;

  private MembersInjector<Interceptor> interceptorMembersInjector;

  private MembersInjector<UIVSOperator> uIVSOperatorMembersInjector;

  private MembersInjector<CacheDao> cacheDaoMembersInjector;

  private MembersInjector<UIVSInstance> uIVSInstanceMembersInjector;

  private MembersInjector<ProcessorManager> processorManagerMembersInjector;

  private MembersInjector<NameCache> nameCacheMembersInjector;

  /**
   * Only reached through Builder.build, which has already replaced every null module, so
   * initialize can read each module field without checking it.
   */
  private DaggerSDKCmp(Builder builder) {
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
   * Every module takes its default instance, since build fills all seven.
   */
  public static SDKCmp create() {
    return builder().build();
  }

  /**
   * Order matters: each members injector is created from provider fields that must already be
   * assigned. For example, netProviderMembersInjector reads seven providers set above it, and
   * getInvalidDurationProvider is assigned just before the two injectors that use it. Moving an
   * assignment below its first use would pass null into that create call.
   */
  private void initialize(final Builder builder) {
    // The app context is resolved once per component and shared by the NetProvider, DbHelper,
    // Interceptor, UIVSOperator, CacheDao and NameCache injectors.
    this.getAppContextProvider = DoubleCheck.provider(DIModule_GetAppContextFactory.create(builder.dIModule));
    // The uid and invalid-duration factories are used directly, unlike the other bindings here,
    // which go through DoubleCheck.provider.
    this.getCurrentUidProvider = DIModule_GetCurrentUidFactory.create(builder.dIModule);
    this.getIUIVSOperatorProvider = DoubleCheck.provider(UIVSOperator$Module_GetIUIVSOperatorFactory.create(builder.module));
    this.processorProvider = DoubleCheck.provider(ProcessorManager$Module_ProcessorFactory.create(builder.module2));
    this.getILogProvider = DoubleCheck.provider(DIModule_GetILogFactory.create(builder.dIModule));
    this.dbDaoProvider = DoubleCheck.provider(DbDao$Module_DbDaoFactory.create(builder.module3));
    this.dbDaoProvider2 = DoubleCheck.provider(CacheDao$Module_DbDaoFactory.create(builder.module4));
    this.dbProviderMembersInjector = DbProvider_MembersInjector.create(getILogProvider, dbDaoProvider, dbDaoProvider2);
    this.interceptorProvider = DoubleCheck.provider(Interceptor$Module_InterceptorFactory.create(builder.module5));
    this.cacheProvider = DoubleCheck.provider(NameCache$Module_CacheFactory.create(builder.module6));
    this.netProviderMembersInjector = NetProvider_MembersInjector.create(getILogProvider, dbDaoProvider, dbDaoProvider2, interceptorProvider, processorProvider, cacheProvider, getAppContextProvider);
    // The helper has no injected fields of its own, hence the no-op injector; it only needs the
    // shared app context.
    this.dbHelperProvider = DbHelper_Factory.create(MembersInjectors.noOp(), getAppContextProvider);
    this.dbHandlerMembersInjector = DbHandler_MembersInjector.create(getILogProvider, dbHelperProvider);
    this.cacheProviderMembersInjector = CacheProvider_MembersInjector.create(getILogProvider, dbDaoProvider2);
    this.userInfoViewDaoMembersInjector = UserInfoViewDao_MembersInjector.create(getILogProvider);
    this.interceptorMembersInjector = Interceptor_MembersInjector.create(getAppContextProvider, getILogProvider);
    this.getInvalidDurationProvider = DIModule_GetInvalidDurationFactory.create(builder.dIModule);
    this.uIVSOperatorMembersInjector = UIVSOperator_MembersInjector.create(getILogProvider, getInvalidDurationProvider, getAppContextProvider);
    this.cacheDaoMembersInjector = CacheDao_MembersInjector.create(getAppContextProvider);
    this.uIVSInstanceMembersInjector = UIVSInstance_MembersInjector.create(getILogProvider);
    this.processorManagerMembersInjector = ProcessorManager_MembersInjector.create(getILogProvider);
    this.nameCacheMembersInjector = NameCache_MembersInjector.create(getILogProvider, getAppContextProvider, getInvalidDurationProvider);
  }

  @Override
  public Context getAppContext() {
    return getAppContextProvider.get();
  }

  @Override
  public long getCurrentUid() {
    // Auto-unboxes the provider's Long into the primitive return type, so a null from the module
    // would throw NullPointerException here.
    return getCurrentUidProvider.get();
  }

  @Override
  public IUIVSOperator operator() {
    // Returns the same IUIVSOperator on every call within this component, because its provider is
    // DoubleCheck-wrapped.
    return getIUIVSOperatorProvider.get();
  }

  @Override
  public IProcessorManager processor() {
    return processorProvider.get();
  }

  @Override
  public void inject(DbProvider provider) {
    // Sets the logger and both DAOs on an existing DbProvider; the DAOs are the component-wide
    // single instances.
    dbProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(NetProvider provider) {
    // NetProvider receives the most dependencies: logger, both DAOs, interceptor, processor
    // manager, name cache and app context.
    netProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(DbDao dao) {
    // DbDao has no injected members in this component, so a no-op injector leaves the object
    // unchanged.
    MembersInjectors.noOp().injectMembers(dao);
  }

  @Override
  public void inject(DbHandler handler) {
    // Gives the handler the logger and a DbHelper from the uncached helper provider.
    dbHandlerMembersInjector.injectMembers(handler);
  }

  @Override
  public void inject(CacheProvider provider) {
    cacheProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(UserInfoViewDao dao) {
    userInfoViewDaoMembersInjector.injectMembers(dao);
  }

  @Override
  public void inject(Interceptor interceptor) {
    interceptorMembersInjector.injectMembers(interceptor);
  }

  @Override
  public void inject(UIVSOperator operator) {
    // Supplies the logger, the invalid duration and the app context.
    uIVSOperatorMembersInjector.injectMembers(operator);
  }

  @Override
  public void inject(CacheDao dao) {
    cacheDaoMembersInjector.injectMembers(dao);
  }

  @Override
  public void inject(UIVSInstance instance) {
    uIVSInstanceMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(ProcessorManager manager) {
    processorManagerMembersInjector.injectMembers(manager);
  }

  @Override
  public void inject(NameCache cache) {
    // NameCache also receives the invalid duration, which is read through its uncached provider.
    nameCacheMembersInjector.injectMembers(cache);
  }

  /**
   * Collects optional module overrides, and any setter may be skipped. The setters are overloaded
   * by module type, so the argument's static type picks the field; passing a DbDao.Module, for
   * example, sets module3.
   */
  public static final class Builder {
    private NameCache.Module module6;

    private Interceptor.Module module5;

    private UIVSOperator.Module module;

    private DbDao.Module module3;

    private CacheDao.Module module4;

    private ProcessorManager.Module module2;

    private DIModule dIModule;

    private Builder() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }

    }

    /**
     * Fills each unset module with its no-argument default, then creates the component. Calling
     * build twice reuses the same module objects, but each call produces a component with its own
     * cached singletons.
     */
    public SDKCmp build() {
      if (dIModule == null) {
        this.dIModule = new DIModule();
      }
      if (module == null) {
        this.module = new UIVSOperator.Module();
      }
      if (module2 == null) {
        this.module2 = new ProcessorManager.Module();
      }
      if (module3 == null) {
        this.module3 = new DbDao.Module();
      }
      if (module4 == null) {
        this.module4 = new CacheDao.Module();
      }
      if (module5 == null) {
        this.module5 = new Interceptor.Module();
      }
      if (module6 == null) {
        this.module6 = new NameCache.Module();
      }
      return new DaggerSDKCmp(this);
    }

    public Builder dIModule(DIModule dIModule) {
      // checkNotNull rejects null, so a module that has been set can't be reset to its default
      // through this setter.
      this.dIModule = Preconditions.checkNotNull(dIModule);
      return this;
    }

    public Builder module(UIVSOperator.Module module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder module(ProcessorManager.Module module) {
      this.module2 = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder module(DbDao.Module module) {
      this.module3 = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder module(CacheDao.Module module) {
      this.module4 = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder module(Interceptor.Module module) {
      this.module5 = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder module(NameCache.Module module) {
      this.module6 = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
