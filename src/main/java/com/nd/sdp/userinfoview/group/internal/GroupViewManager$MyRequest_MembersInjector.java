/*
 * Fills the injected mILog field of a GroupViewManager.MyRequest from a Logger2 provider. This
 * happens either through injectMembers() on an instance of this injector, or through the static
 * injectMILog() with a provider passed in.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupViewManager$MyRequest_MembersInjector
    implements MembersInjector<GroupViewManager.MyRequest> {
  private final Provider<Logger2> mILogProvider;

  public GroupViewManager$MyRequest_MembersInjector(Provider<Logger2> mILogProvider) {  
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }



  public static MembersInjector<GroupViewManager.MyRequest> create(
      Provider<Logger2> mILogProvider) {
    return new GroupViewManager$MyRequest_MembersInjector(
        mILogProvider);
  }

  @Override
  public void injectMembers(GroupViewManager.MyRequest instance) {
    // Unlike the static injectMILog() below, this path checks the target before touching it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mILog = mILogProvider.get();
  }

  /**
   * No null check here, and the provider's get() is called on every call.
   */
  public static void injectMILog(GroupViewManager.MyRequest instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }
}
