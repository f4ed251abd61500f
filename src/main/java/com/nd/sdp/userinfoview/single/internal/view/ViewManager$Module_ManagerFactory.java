/*
 * Supplies the IUserInfoViewManager binding for dependency injection by calling
 * ViewManager.Module.manager on each get and throwing if it returns null.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.IUserInfoViewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewManager$Module_ManagerFactory implements Factory<IUserInfoViewManager> {
  private final ViewManager.Module module;

  public ViewManager$Module_ManagerFactory(ViewManager.Module module) {  
    assert module != null;
    this.module = module;
    if (Boolean.FALSE) {
        System.out.println(Hack.class);
    }
  }

  @Override
  public IUserInfoViewManager get() {  
    // checkNotNull throws a NullPointerException with this message on null; because manager
    // delegates to managerInternal, the object returned is the one shared ViewManager.
    return Preconditions.checkNotNull(
        module.manager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUserInfoViewManager> create(ViewManager.Module module) {  
    return new ViewManager$Module_ManagerFactory(module);
  }
}
