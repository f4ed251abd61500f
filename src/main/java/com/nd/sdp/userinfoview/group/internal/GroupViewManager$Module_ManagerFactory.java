/*
 * Wraps a GroupViewManager.Module so that asking this Factory for an IGroupViewManager calls the
 * module's manager() method. create() is a static shortcut that builds one of these around the
 * given module.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IGroupViewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupViewManager$Module_ManagerFactory implements Factory<IGroupViewManager> {
  private final GroupViewManager.Module module;

  public GroupViewManager$Module_ManagerFactory(GroupViewManager.Module module) {  
    assert module != null;
    this.module = module;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public IGroupViewManager get() {  
    // A null from manager() is turned into an exception carrying this message instead of being
    // handed back to the caller.
    return Preconditions.checkNotNull(
        module.manager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IGroupViewManager> create(GroupViewManager.Module module) {
    return new GroupViewManager$Module_ManagerFactory(module);
  }
}
