/*
 * Dagger members injector for NetProvider. It holds one provider for each of NetProvider's seven
 * injected fields: logger, DB DAO, cache DAO, interceptor, processor manager, name cache and
 * application context. injectMembers rejects a null target, then asks each provider once and
 * assigns the result to the matching package-private field. All seven fields are set in a fixed
 * order, starting with the logger and ending with the context. Static helpers each set one field
 * from a given provider, without building the injector and without a null check on the target. The
 * create factory only forwards its arguments to the constructor.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.db.IDbDao;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.IInterceptor;
import com.nd.sdp.userinfoview.sdk.internal.name.INameCache;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Declared final, and it implements Dagger's MembersInjector contract for NetProvider only.
 */
public final class NetProvider_MembersInjector
    implements MembersInjector<NetProvider> {
  private final Provider<Logger2> mILogProvider;
  private final Provider<IDbDao> mIDbDaoProvider;
  private final Provider<ICacheDao> mICacheDaoProvider;
  private final Provider<IInterceptor> mIInterceptorProvider;
  private final Provider<IProcessorManager> mIProcessorProvider;
  private final Provider<INameCache> mINameCacheProvider;
  /**
   * The context provider has no qualifier here. Which Context it returns is decided by the binding
   * that supplies it.
   */
  private final Provider<Context> mAppContextProvider;

  /**
   * The argument order must match create and the call sites: swapping two providers of the same
   * shape would fail to compile only if their types differ.
   */
  public NetProvider_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<IDbDao> mIDbDaoProvider,
      Provider<ICacheDao> mICacheDaoProvider,
      Provider<IInterceptor> mIInterceptorProvider,
      Provider<IProcessorManager> mIProcessorProvider,
      Provider<INameCache> mINameCacheProvider,
      Provider<Context> mAppContextProvider) {
    // Each assert runs only with assertions enabled; otherwise a null provider surfaces later as a
    // NullPointerException at get().
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mIDbDaoProvider != null;
    this.mIDbDaoProvider = mIDbDaoProvider;
    assert mICacheDaoProvider != null;
    this.mICacheDaoProvider = mICacheDaoProvider;
    assert mIInterceptorProvider != null;
    this.mIInterceptorProvider = mIInterceptorProvider;
    assert mIProcessorProvider != null;
    this.mIProcessorProvider = mIProcessorProvider;
    assert mINameCacheProvider != null;
    this.mINameCacheProvider = mINameCacheProvider;
    assert mAppContextProvider != null;
    this.mAppContextProvider = mAppContextProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Returns the interface type, so callers depend only on MembersInjector<NetProvider>.
   */
  public static MembersInjector<NetProvider> create(
      Provider<Logger2> mILogProvider,
      Provider<IDbDao> mIDbDaoProvider,
      Provider<ICacheDao> mICacheDaoProvider,
      Provider<IInterceptor> mIInterceptorProvider,
      Provider<IProcessorManager> mIProcessorProvider,
      Provider<INameCache> mINameCacheProvider,
      Provider<Context> mAppContextProvider) {
    return new NetProvider_MembersInjector(mILogProvider, mIDbDaoProvider, mICacheDaoProvider, mIInterceptorProvider, mIProcessorProvider, mINameCacheProvider, mAppContextProvider);
  }

  @Override
  public void injectMembers(NetProvider instance) {
    // The check comes first, so no provider is consulted for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets one get() result per call. A provider that throws stops the sequence and
    // leaves later fields, such as mAppContext, unset.
    instance.mILog = mILogProvider.get();
    instance.mIDbDao = mIDbDaoProvider.get();
    instance.mICacheDao = mICacheDaoProvider.get();
    instance.mIInterceptor = mIInterceptorProvider.get();
    instance.mIProcessor = mIProcessorProvider.get();
    instance.mINameCache = mINameCacheProvider.get();
    instance.mAppContext = mAppContextProvider.get();
  }

  /**
   * Single-field helpers like this one overwrite the field on every call and do not check the
   * instance for null.
   */
  public static void injectMILog(NetProvider instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMIDbDao(NetProvider instance, Provider<IDbDao> mIDbDaoProvider) {
    instance.mIDbDao = mIDbDaoProvider.get();
  }

  public static void injectMICacheDao(NetProvider instance, Provider<ICacheDao> mICacheDaoProvider) {
    instance.mICacheDao = mICacheDaoProvider.get();
  }

  public static void injectMIInterceptor(NetProvider instance,
      Provider<IInterceptor> mIInterceptorProvider) {
    instance.mIInterceptor = mIInterceptorProvider.get();
  }

  public static void injectMIProcessor(NetProvider instance,
      Provider<IProcessorManager> mIProcessorProvider) {
    instance.mIProcessor = mIProcessorProvider.get();
  }

  public static void injectMINameCache(NetProvider instance,
      Provider<INameCache> mINameCacheProvider) {
    instance.mINameCache = mINameCacheProvider.get();
  }

  /**
   * The context from this helper goes straight into the field that NetProvider passes to
   * UIVSUtil.handleProcessedData.
   */
  public static void injectMAppContext(NetProvider instance, Provider<Context> mAppContextProvider) {
    instance.mAppContext = mAppContextProvider.get();
  }
}
