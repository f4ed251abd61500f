/*
 * Dagger members injector that fills UIVSInstance's package-visible mILog field from a Logger2
 * provider, asking the provider again on every injection.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UIVSInstance_MembersInjector implements MembersInjector<UIVSInstance> {
  private final Provider<Logger2> mILogProvider;

  public UIVSInstance_MembersInjector(Provider<Logger2> mILogProvider) {
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    if(Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<UIVSInstance> create(Provider<Logger2> mILogProvider) {
    return new UIVSInstance_MembersInjector(mILogProvider);
  }

  @Override
  public void injectMembers(UIVSInstance instance) {
    // A null instance throws NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mILog = mILogProvider.get();
  }

  /**
   * Static helper that does the same assignment without the null check, so a null instance fails
   * on the field write.
   */
  public static void injectMILog(UIVSInstance instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }
}
