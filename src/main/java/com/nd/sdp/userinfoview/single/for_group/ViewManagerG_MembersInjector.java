/*
 * Fills ViewManagerG's four injected fields from providers. injectMembers sets the logger, factory
 * and operator by calling each provider once. It wraps the buffer provider in a lazy so the buffer
 * is obtained only when first needed. The static inject methods do the same for a single field, so
 * one field can be set apart from the others.
 */
package com.nd.sdp.userinfoview.single.for_group;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.single.internal.buffer.IBuffer;
import com.nd.sdp.userinfoview.single.internal.view.types.IFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewManagerG_MembersInjector implements MembersInjector<ViewManagerG> {
  private final Provider<Logger2> mILogProvider;

  private final Provider<IFactory> mIFactoryProvider;

  private final Provider<IBuffer> mIBufferLazyProvider;

  private final Provider<IUIVSOperator> mIUIVSOperatorProvider;

  public ViewManagerG_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<IFactory> mIFactoryProvider,
      Provider<IBuffer> mIBufferLazyProvider,
      Provider<IUIVSOperator> mIUIVSOperatorProvider) {  
    // These asserts only run when assertions are enabled; otherwise null providers are stored as
    // given.
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mIFactoryProvider != null;
    this.mIFactoryProvider = mIFactoryProvider;
    assert mIBufferLazyProvider != null;
    this.mIBufferLazyProvider = mIBufferLazyProvider;
    assert mIUIVSOperatorProvider != null;
    this.mIUIVSOperatorProvider = mIUIVSOperatorProvider;if (Boolean.FALSE) {System.out.println(Hack.class);} 
  }

  public static MembersInjector<ViewManagerG> create(
      Provider<Logger2> mILogProvider,
      Provider<IFactory> mIFactoryProvider,
      Provider<IBuffer> mIBufferLazyProvider,
      Provider<IUIVSOperator> mIUIVSOperatorProvider) {
    return new ViewManagerG_MembersInjector(
        mILogProvider, mIFactoryProvider, mIBufferLazyProvider, mIUIVSOperatorProvider);
  }

  @Override
  public void injectMembers(ViewManagerG instance) {  
    // A null instance is rejected up front instead of failing at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs at injection time, so whether instances are shared depends on the providers'
    // scope.
    instance.mILog = mILogProvider.get();
    instance.mIFactory = mIFactoryProvider.get();
    // The field holds a Lazy<IBuffer>, so the provider itself is passed to DoubleCheck.lazy instead of
    // calling get() as for the other fields.
    instance.mIBufferLazy = dagger.internal.DoubleCheck.lazy(mIBufferLazyProvider);
    instance.mIUIVSOperator = mIUIVSOperatorProvider.get();
  }

  /**
   * Sets this one field alone, calling the provider immediately, as the matching line in
   * injectMembers does.
   */
  public static void injectMILog(ViewManagerG instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMIFactory(ViewManagerG instance, Provider<IFactory> mIFactoryProvider) {
    instance.mIFactory = mIFactoryProvider.get();
  }

  /**
   * Uses the same lazy wrapping as injectMembers, so the buffer provider is not called here.
   */
  public static void injectMIBufferLazy(ViewManagerG instance, Provider<IBuffer> mIBufferLazyProvider) {
    instance.mIBufferLazy = dagger.internal.DoubleCheck.lazy(mIBufferLazyProvider);
  }

  public static void injectMIUIVSOperator(ViewManagerG instance,
      Provider<IUIVSOperator> mIUIVSOperatorProvider) {
    instance.mIUIVSOperator = mIUIVSOperatorProvider.get();
  }
}
