/*
 * Supplies the IViewManagerG built by ViewManagerG.Module.v(), calling the module on each get()
 * and throwing a NullPointerException if it returns null. Any single-instance behaviour comes from
 * the @Singleton scope on v(), not from this class.
 */
package com.nd.sdp.userinfoview.single.for_group;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewManagerG$Module_VFactory implements Factory<IViewManagerG> {
  private final ViewManagerG.Module module;

  public ViewManagerG$Module_VFactory(ViewManagerG.Module module) {  
    assert module != null;
    this.module = module;if (Boolean.FALSE) {System.out.println(Hack.class);} 
  }

  @Override
  public IViewManagerG get() {  
    return Preconditions.checkNotNull(
        module.v(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IViewManagerG> create(ViewManagerG.Module module) {
    return new ViewManagerG$Module_VFactory(module);
  }
}
