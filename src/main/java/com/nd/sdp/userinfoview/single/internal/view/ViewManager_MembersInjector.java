/*
 * Fills ViewManager's injected fields from four providers. injectMembers takes the logger, context
 * and operator at once but wraps the buffer provider in a lazy holder, so the buffer is obtained
 * only when ViewManager first asks for it and that value is reused afterwards. Each static inject
 * method sets one field in the same way, for callers that inject fields individually.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.single.internal.buffer.IBuffer;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ViewManager_MembersInjector implements MembersInjector<ViewManager> {
  private final Provider<Logger2> mILogProvider;

  private final Provider<IBuffer> mIBufferLazyProvider;

  private final Provider<Context> mAppContextProvider;

  private final Provider<IUIVSOperator> mIUIVSOperatorProvider;

  public ViewManager_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<IBuffer> mIBufferLazyProvider,
      Provider<Context> mAppContextProvider,
      Provider<IUIVSOperator> mIUIVSOperatorProvider) {  
    // These null checks are asserts, so they take effect only when assertions are enabled.
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mIBufferLazyProvider != null;
    this.mIBufferLazyProvider = mIBufferLazyProvider;
    assert mAppContextProvider != null;
    this.mAppContextProvider = mAppContextProvider;
    assert mIUIVSOperatorProvider != null;
    this.mIUIVSOperatorProvider = mIUIVSOperatorProvider;
    if (Boolean.FALSE) {
        System.out.println(Hack.class);
    }
  }

  public static MembersInjector<ViewManager> create(
      Provider<Logger2> mILogProvider,
      Provider<IBuffer> mIBufferLazyProvider,
      Provider<Context> mAppContextProvider,
      Provider<IUIVSOperator> mIUIVSOperatorProvider) {  
    return new ViewManager_MembersInjector(
        mILogProvider, mIBufferLazyProvider, mAppContextProvider, mIUIVSOperatorProvider);
  }

  @Override
  public void injectMembers(ViewManager instance) {  
    // A null target fails at once with a descriptive NullPointerException rather than on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mILog = mILogProvider.get();
    // DoubleCheck.lazy caches the provider's first value, so every get on mIBufferLazy returns the
    // same IBuffer.
    instance.mIBufferLazy = DoubleCheck.lazy(mIBufferLazyProvider);
    instance.mAppContext = mAppContextProvider.get();
    instance.mIUIVSOperator = mIUIVSOperatorProvider.get();
  }

  public static void injectMILog(ViewManager instance, Provider<Logger2> mILogProvider) {  
    instance.mILog = mILogProvider.get();
  }

  public static void injectMIBufferLazy(
      ViewManager instance, Provider<IBuffer> mIBufferLazyProvider) {  
    // Same lazy wrapping as injectMembers, so a field set this way also creates its buffer only on
    // first get.
    instance.mIBufferLazy = DoubleCheck.lazy(mIBufferLazyProvider);
  }

  public static void injectMAppContext(
      ViewManager instance, Provider<Context> mAppContextProvider) {  
    instance.mAppContext = mAppContextProvider.get();
  }

  public static void injectMIUIVSOperator(
      ViewManager instance, Provider<IUIVSOperator> mIUIVSOperatorProvider) {  
    instance.mIUIVSOperator = mIUIVSOperatorProvider.get();
  }
}
