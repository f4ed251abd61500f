/*
 * Supplies the module's invalid-duration value as a boxed Long. get() reads getInvalidDuration()
 * on every call, so a module that returns different values yields a different Long each time.
 */
package com.nd.sdp.userinfoview.single.di;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoViewModule_GetInvalidDurationFactory implements Factory<Long> {
  private final UserInfoViewModule module;

  public UserInfoViewModule_GetInvalidDurationFactory(UserInfoViewModule module) {  
    assert module != null;
    this.module = module;if (Boolean.FALSE) {System.out.println(Hack.class);} 
  }

  @Override
  public Long get() {  
    return Preconditions.checkNotNull(
        Long.valueOf(module.getInvalidDuration()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(UserInfoViewModule module) {
    return new UserInfoViewModule_GetInvalidDurationFactory(module);
  }
}
