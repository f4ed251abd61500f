/*
 * Builds the context at once on the calling thread in this stub, whereas React Native builds it on
 * a background thread.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager (React Native's JS engine is native code and
 * cannot run on the JVM). Creating the context asks every package for its native modules and view
 * managers, as React Native does; the JS bundle itself is not run, so a back press always goes to
 * the host's default handling.
 */
public class ReactInstanceManager {
    private final ReactInstanceManagerBuilder mBuilder;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mBuilder = builder;
        mPackages = new ArrayList<ReactPackage>(builder.mPackages);
        mCurrentActivity = builder.mCurrentActivity;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mBuilder.mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
            List<ViewManager> viewManagers = reactPackage.createViewManagers(context);
            if (viewManagers != null) {
                context.getViewManagers().addAll(viewManagers);
            }
        }
        mCurrentReactContext = context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void showDevOptionsDialog() {
        // 没有开发服务器，开发者菜单不可用
    }

    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume();
        }
    }

    public void onHostPause(Activity activity) {
        mDefaultBackButtonImpl = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
        }
        mCurrentActivity = null;
    }
}
