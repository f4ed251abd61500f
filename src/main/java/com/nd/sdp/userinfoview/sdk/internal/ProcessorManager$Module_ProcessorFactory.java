/*
 * Dagger factory for the IProcessorManager binding. Each call to get delegates to the module's
 * processor method.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProcessorManager$Module_ProcessorFactory implements Factory<IProcessorManager> {
  private final ProcessorManager.Module module;

  public ProcessorManager$Module_ProcessorFactory(ProcessorManager.Module module) {
    // The assert runs only when assertions are enabled. Otherwise a null module fails later,
    // inside get.
    assert module != null;
    this.module = module;
    if(Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public IProcessorManager get() {
    // A null from module.processor() is rejected with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.processor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProcessorManager> create(ProcessorManager.Module module) {
    return new ProcessorManager$Module_ProcessorFactory(module);
  }
}
