package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's ReactRootView (React Native's JS engine is native code and cannot
 * run on the JVM): the view a JS application is started in. Starting it sets up the manager's
 * context (its packages' native modules and view managers); no JS runs, so nothing is drawn.
 */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        reactInstanceManager.createReactContextInBackground();
    }
}
