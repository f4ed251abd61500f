/*
 * Hook that supplies extra React view managers, built against the given application context, to
 * the wrapper package.
 */
package com.nd.android.react.wrapper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ViewManagerCreator {
    List<? extends ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext);
}
