/*
 * Fills the four injected fields of a GroupViewManager (app context, view manager, logger and
 * group request factory) from matching providers. injectMembers() assigns all four in one pass,
 * while each static inject method assigns a single field from a provider passed in. create() is a
 * static factory that keeps the providers for later injection.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupViewManager_MembersInjector
    implements MembersInjector<GroupViewManager> {
  private final Provider<Context> mContextProvider;
  private final Provider<IViewManagerG> mIViewManagerGProvider;
  private final Provider<Logger2> mILogProvider;
  private final Provider<IGroupRequestFactory> mDefaultParamFactoryProvider;

  public GroupViewManager_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<IViewManagerG> mIViewManagerGProvider,
      Provider<Logger2> mILogProvider,
      Provider<IGroupRequestFactory> mDefaultParamFactoryProvider) {  
    // Asserts only run when assertions are enabled. Otherwise a null provider is stored and fails
    // later, when injectMembers() calls get() on it.
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;  
    assert mIViewManagerGProvider != null;
    this.mIViewManagerGProvider = mIViewManagerGProvider;  
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;  
    assert mDefaultParamFactoryProvider != null;
    this.mDefaultParamFactoryProvider = mDefaultParamFactoryProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }



  public static MembersInjector<GroupViewManager> create(
      Provider<Context> mContextProvider, 
      Provider<IViewManagerG> mIViewManagerGProvider, 
      Provider<Logger2> mILogProvider, 
      Provider<IGroupRequestFactory> mDefaultParamFactoryProvider) {
    return new GroupViewManager_MembersInjector(
        mContextProvider, 
        mIViewManagerGProvider, 
        mILogProvider, 
        mDefaultParamFactoryProvider);
  }

  @Override
  public void injectMembers(GroupViewManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() is called once per injection, in this order. An exception from one
    // provider leaves the fields after it unset.
    instance.mContext = mContextProvider.get();
    instance.mIViewManagerG = mIViewManagerGProvider.get();
    instance.mILog = mILogProvider.get();
    instance.mDefaultParamFactory = mDefaultParamFactoryProvider.get();
  }

  /**
   * These static helpers skip the null check on the instance and each set just one field.
   */
  public static void injectMContext(GroupViewManager instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMIViewManagerG(GroupViewManager instance, Provider<IViewManagerG> mIViewManagerGProvider) {
    instance.mIViewManagerG = mIViewManagerGProvider.get();
  }

  public static void injectMILog(GroupViewManager instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMDefaultParamFactory(GroupViewManager instance, Provider<IGroupRequestFactory> mDefaultParamFactoryProvider) {
    instance.mDefaultParamFactory = mDefaultParamFactoryProvider.get();
  }
}
