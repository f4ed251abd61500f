/*
 * Adapts UIVSOperator.Module to a Factory for IUIVSOperator: create wraps a module, and each get
 * call asks that module for an operator and rejects a null result.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UIVSOperator$Module_GetIUIVSOperatorFactory implements Factory<IUIVSOperator> {
  private final UIVSOperator.Module module;

  public UIVSOperator$Module_GetIUIVSOperatorFactory(UIVSOperator.Module module) {
    assert module != null;
    this.module = module;
      if (Boolean.FALSE) {
          System.out.println(Hack.class);
      }
  }

  @Override
  public IUIVSOperator get() {
    // The module is called on every get, and a null return raises NullPointerException with the
    // message below instead of being passed on.
    return Preconditions.checkNotNull(
        module.getIUIVSOperator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUIVSOperator> create(UIVSOperator.Module module) {
    return new UIVSOperator$Module_GetIUIVSOperatorFactory(module);
  }
}
