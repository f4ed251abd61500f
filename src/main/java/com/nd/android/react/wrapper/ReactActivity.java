/*
 * Activity that runs a React Native application from a bundle in the app assets. onCreate builds
 * the JsBridge and the ReactInstanceManager, with an option map taken from the intent extras, and
 * registers a progress dialog module and a toast module on the bridge. The activity lifecycle and
 * back presses are forwarded to the manager, and activity results go to a single callback that
 * native modules set through FrameHost. Subclasses supply the event dispatcher and can override
 * the asset name, the JS module name and debug mode.
 */
package com.nd.android.react.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.nd.android.react.wrapper.core.b.FrameHost;
import com.nd.android.react.wrapper.core.b.JsBridge;
import com.nd.android.react.wrapper.core.a.EventCenter;
import com.nd.android.react.wrapper.core.c.ProgressDialogModule;
import com.nd.android.react.wrapper.core.c.ToastModule;
import com.nd.android.react.wrapper.core.shell.WrapperPackage;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for hosting React Native workflows.
 */
public abstract class ReactActivity extends Activity implements com.facebook.react.modules.core.DefaultHardwareBackBtnHandler, FrameHost {

    /**
     * Instance of ReactInstanceManager
     */
    private ReactInstanceManager reactInstanceManager;
    private JsBridge jsBridge;
    private ActivityResultCallback activityResultCallback;

    /**
     * The React Native root view.
     */
    private ReactRootView reactRootView;

    public ReactActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactRootView = new ReactRootView(this);
        // The bridge gets no context objects here, unlike the fragment, which passes its subclass
        // map.
        jsBridge = new JsBridge(this, null);
        Intent intent = getIntent();
        Map<String, String> option = null;
        // Option stays null without param_key_list; a listed key that has no string extra maps to
        // null.
        List<String> paramKeyList = intent.getStringArrayListExtra("param_key_list");
        if (paramKeyList != null && !paramKeyList.isEmpty()) {
            option = new HashMap<String, String>();
            for (String key : paramKeyList) {
                option.put(key, intent.getStringExtra(key));
            }
        }
        // The event center is initialised with the subclass dispatcher before the manager is
        // built.
        EventCenter.init(getForeignDispatch());
        // No bundle file is set, so the bundle always comes from the assets; the name comes from
        // the overridable getBundleAssetName.
        reactInstanceManager = ReactInstanceManager.builder().setApplication(getApplication())
                .setBundleAssetName(getBundleAssetName())
                .setJSMainModuleName(getJsModuleName())
                .addPackage(new com.facebook.react.shell.MainReactPackage())
                .addPackage(new WrapperPackage(jsBridge, option))
                .setUseDeveloperSupport(isDebugMode())
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME).build();
        // Runs after the manager is built, and only these two built-in modules are registered.
        registerJsModules();
    }


    private void registerJsModules() {
        ProgressDialogModule progressDialogJsModules = new ProgressDialogModule(this);
        jsBridge.registerModule(progressDialogJsModules.getEntryName(), progressDialogJsModules);
        ToastModule toastModule = new ToastModule();
        jsBridge.registerModule(toastModule.getEntryName(), toastModule);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key up: in debug mode the menu key opens the dev options and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null && isDebugMode()) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // React Native gets the back press first and calls invokeDefaultOnBackPressed when
            // JavaScript does not handle it.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the Activity implementation directly, because this class's onBackPressed would
        // hand the press back to React Native.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // The activity is passed as the back button handler too.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            // The host is reported destroyed before the manager itself is released.
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
        }
    }

    /**
     * @return the name of the bundle file in the assets folder.
     */
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    /**
     * @return the name of the main JS module, e.g. "index.android"
     */
    protected String getJsModuleName() {
        return "index.android";
    }

    public abstract IEventDispatcher getForeignDispatch();

    /**
     * @return Is this a debug mode
     */
    protected boolean isDebugMode() {
        // Defaults to true, so developer support and the menu dialog stay on unless a subclass
        // overrides this.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the last callback registered; with none, they are dropped.
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultCallback(ActivityResultCallback callback) {
        activityResultCallback = callback;
    }
}
