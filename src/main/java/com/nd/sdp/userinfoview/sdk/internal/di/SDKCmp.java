/*
 * Declares the singleton-scoped injector over seven modules. Two qualified accessors expose the
 * app context and the current uid, while operator and processor return the shared instances. The
 * inject overloads fill the fields of objects constructed elsewhere. A class must be listed here
 * to be injected by this component, and the overload is chosen by the argument's static type.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import android.content.Context;

import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.ProcessorManager;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.sdp.userinfoview.sdk.internal.UIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.cache.CacheDao;
import com.nd.sdp.userinfoview.sdk.internal.dao.UserInfoViewDao;
import com.nd.sdp.userinfoview.sdk.internal.db.DbDao;
import com.nd.sdp.userinfoview.sdk.internal.db.DbHandler;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.Interceptor;
import com.nd.sdp.userinfoview.sdk.internal.name.NameCache;
import com.nd.sdp.userinfoview.sdk.internal.provider.CacheProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.DbProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.NetProvider;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DIModule.class, DbDao.Module.class, UIVSOperator.Module.class,
    CacheDao.Module.class, Interceptor.Module.class,
    ProcessorManager.Module.class, NameCache.Module.class})
public interface SDKCmp {
  @AppContext
  Context getAppContext();

  // Declared as a primitive long, so the bound value is unboxed when it is returned.
  @CurrentUid
  long getCurrentUid();

  IUIVSOperator operator();

  IProcessorManager processor();

  void inject(DbProvider provider);

  void inject(NetProvider provider);

  // Declared for DbDao even though the implementation injects nothing into it.
  void inject(DbDao dao);

  void inject(DbHandler handler);

  void inject(CacheProvider provider);

  void inject(UserInfoViewDao dao);

  void inject(Interceptor interceptor);

  void inject(UIVSOperator operator);

  void inject(CacheDao dao);

  void inject(UIVSInstance instance);

  void inject(ProcessorManager manager);

  void inject(NameCache cache);
}
