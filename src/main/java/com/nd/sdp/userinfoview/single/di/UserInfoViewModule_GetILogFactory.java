/*
 * Supplies the Logger2 held by a UserInfoViewModule. Each get() call asks the module's getILog()
 * again and throws a NullPointerException with a fixed message if the result is null, so consumers
 * never receive a null logger.
 */
package com.nd.sdp.userinfoview.single.di;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoViewModule_GetILogFactory implements Factory<Logger2> {
  private final UserInfoViewModule module;

  public UserInfoViewModule_GetILogFactory(UserInfoViewModule module) {  
    assert module != null;
    this.module = module;if (Boolean.FALSE) {System.out.println(Hack.class);} 
  }

  @Override
  public Logger2 get() {  
    return Preconditions.checkNotNull(
        module.getILog(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Logger2> create(UserInfoViewModule module) {
    return new UserInfoViewModule_GetILogFactory(module);
  }
}
