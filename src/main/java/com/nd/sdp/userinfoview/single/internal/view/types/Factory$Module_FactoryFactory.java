/*
 * Dagger provider for the IFactory that Factory.Module builds. get() asks the module for a factory
 * each time and throws with the given message if the module returns null. create() wraps a module
 * in a new provider.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Preconditions;

public final class Factory$Module_FactoryFactory implements dagger.internal.Factory<IFactory> {
  private final Factory.Module module;

  public Factory$Module_FactoryFactory(Factory.Module module) {
    assert module != null;
    this.module = module;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public IFactory get() {
    return Preconditions.checkNotNull(
        module.factory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<IFactory> create(Factory.Module module) {
    return new Factory$Module_FactoryFactory(module);
  }
}
